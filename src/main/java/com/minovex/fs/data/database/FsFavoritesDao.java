/*
 * Stores and reads favorites that are kept as whole item rows grouped by section and subsection,
 * separate from the item-linked favorites in LibraryDao. Single inserts and deletes locate a row
 * with the Item's own match query. saveCategories fills the table in one transaction and assigns
 * ids itself, which suits a table that clearFsFavorites has just emptied. The queries return open
 * cursors that the caller must close.
 */
package com.minovex.fs.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.minovex.fs.data.parsers.entities.FavCategoryResponse;
import com.minovex.fs.entities.Item;

import java.util.ArrayList;

import static com.minovex.fs.data.database.FsDatabaseHelper.*;

public class FsFavoritesDao {
    private SQLiteDatabase db;

    public FsFavoritesDao(Context context) {
        FsDatabaseHelper dbHelper = FsDatabaseHelper.getInstance(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns the new row id. It returns -1 when the item is null or invalid, when it is already
     * stored, or when the insert fails.
     */
    public long insertFsFavorite(Item item, String favSection, String category) {
        long id = -1;
        if (item != null && item.isValid()) {
            // Checked first so that the same item is not stored twice.
            int itemId = findFsFavoriteId(item);
            if (itemId < 0) {
                // insert an item
                ContentValues contentValues = new ContentValues();
                contentValues.put("url", item.getUrl());
                contentValues.put("name", item.getName());
                contentValues.put("extname", item.getExtName());
                contentValues.put("years", item.getYears());
                contentValues.put("poster", item.getPosterUrl());
                contentValues.put("section", favSection);
                contentValues.put("subsection", category);
                id = db.insert(FS_FAVORITES_TABLE, null, contentValues);
            }
        }
        return id;
    }

    /**
     * The item must be non-null, since getUrl is called before anything else. When the item is not
     * stored, nothing is deleted.
     */
    public void removeFsFavorite(Item item) {
        System.out.println("favorite deleted with id: " + item.getUrl());

        int id = findFsFavoriteId(item);
        if (id >= 0)
            db.delete(FS_FAVORITES_TABLE, ID_COL + "=?", new String[]{Integer.toString(id)});
    }

    /**
     * Returns the _id of the first row matched by the Item's query built with false, or -1 when no
     * row matches.
     */
    public int findFsFavoriteId(Item item) {
        Cursor cursor = db.query(FS_FAVORITES_TABLE, new String[]{ID_COL},
                item.getItemQuery(false), item.getItemQueryArgs(false), null, null, null);
        int ret = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        cursor.close();
        return ret;
    }

    public Cursor getAllFsFavorites() {
        return db.query(FS_FAVORITES_TABLE,
                new String[]{ID_COL, "url", "name", "extname", "years", "poster"},
                null, null, null, null, null);
    }

    /**
     * The distinct query lists each subsection of the section once, even when many favorites share
     * it.
     */
    public Cursor getSubsections(String favSection) {
        return db.query(true, FS_FAVORITES_TABLE, new String[]{"subsection"},
                String.format("%s=?", "section"), new String[]{favSection},
                null, null, null, null);
    }

    /**
     * A null or empty subsection filters on section alone. Otherwise both keys must match. The
     * non-alphabetical order is _id descending, which lists the latest inserts first because ids
     * only grow.
     */
    public Cursor getFsFavorites(String section, String subsection, boolean alphabetical) {
        Cursor cursor;
        String orderBy = alphabetical ? String.format(" %s asc", "name") :
                String.format(" %s desc", ID_COL);
        cursor = db.query(FS_FAVORITES_TABLE,
                new String[]{ID_COL, "url", "name", "extname", "years", "poster"},
                TextUtils.isEmpty(subsection) ? String.format("%s=?", "section") :
                        String.format("%s=? and %s=?", "section", "subsection"),
                TextUtils.isEmpty(subsection) ? new String[]{section} : new String[]{section, subsection},
                null, null, orderBy);
        return cursor;
    }

    public void clearFsFavorites() {
        db.execSQL("DELETE FROM " + FS_FAVORITES_TABLE);
    }

    public void saveCategories(ArrayList<FavCategoryResponse> categories) {
        // The VALUES list is positional, so the eight bindings must follow the table's column
        // order: _id, url, name, extname, years, poster, section, subsection.
        String q = "INSERT INTO " + FS_FAVORITES_TABLE + " VALUES (?,?,?,?,?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(q);
        db.beginTransaction();
        try {
            int ctr = 0;
            for (FavCategoryResponse response : categories) {
                for (Item item : response.getItems()) {
                    statement.clearBindings();
                    // Ids are assigned from 1 upward across all categories. Ids that are already
                    // in the table would break the primary key, so the table must be empty first.
                    statement.bindLong(1, ++ctr);
                    statement.bindString(2, item.getUrl());
                    statement.bindString(3, item.getName());
                    // extname is NOT NULL and bindString does not accept null, so a missing
                    // extension is stored as an empty string.
                    statement.bindString(4, item.getExtName() != null ? item.getExtName() : "");
                    statement.bindString(5, item.getYears());
                    statement.bindString(6, item.getPosterUrl());
                    statement.bindString(7, response.getFavCategory().getKey());
                    statement.bindString(8, response.getCategory().getFSCategoryId());
                    statement.execute();
                }
            }
            // Only reached when every insert succeeded. If any execute throws, endTransaction
            // rolls the whole batch back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
        }
    }
}

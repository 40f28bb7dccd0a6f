/*
 * Opens the app's SQLite file as a process-wide singleton and defines every table and column name
 * the DAOs in this package use. onCreate builds the full schema for a new install, and onUpgrade
 * brings older files up to the same schema through version-guarded steps. It can also back up and
 * restore the raw database file. Both of those close the helper, copy the file, then reopen it
 * once so that any schema upgrade runs on the copied file. cursorToItems turns query results that
 * carry the item columns into Item objects.
 */
package com.minovex.fs.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.minovex.fs.entities.Item;
import com.minovex.video.io.StreamCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FsDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared by getInstance. Both DAOs call getWritableDatabase on this one helper, so they work
     * on the same connection.
     */
    private static FsDatabaseHelper instance;

    /**
     * Synchronized so that two threads making the first call at once still create only one helper.
     * It stores the application context, so the helper never keeps an Activity alive.
     */
    public synchronized static FsDatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new FsDatabaseHelper(context.getApplicationContext());
        return instance;
    }

    /**
     * Package-visible so that the DAOs, which static-import this class, build their SQL from the
     * same identifiers.
     */
    static final String ITEMS_TABLE = "items";
    static final String FAVORITES_TABLE = "favorites";
    static final String FS_FAVORITES_TABLE = "fs_favorites";
    static final String HISTORY_TABLE = "history";
    static final String EPISODES_TABLE = "episodes";
    static final String FILMIDS_TABLE = "filmids";
    static final String POSITIONS_TABLE = "video_position";

    /**
     * Android cursor adapters expect the row id column to be named _id.
     */
    static final String ID_COL = "_id";
    static final String VIDEO_ID_COL = "VIDEO_ID_COL";
    static final String FAVORITE_ID_COL = "FAVORITE_ID";
    static final String WATCH_DATE_COL = "WATCH_DATE_COL";
    static final String FOLDER_ID_COL = "FOLDER_ID_COL";
    static final String FILE_NAME_COL = "FILE_NAME_COL";
    static final String SEASON_COL = "SEASON_COL";
    static final String EPISODE_COL = "EPISODE_COL";
    static final String POSITION_COL = "POSITION_COL";
    private static final String DATABASE_NAME = "fs.db";
    /**
     * When this number is higher than the version stored in the file, SQLiteOpenHelper calls
     * onUpgrade on the next open. A new table must be added both to onCreate and to a guarded
     * block in onUpgrade.
     */
    private static final int DATABASE_VERSION = 13;

    public FsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs only when the file has no schema yet, and creates all seven tables in their current
        // form. Columns declared LONG get SQLite's NUMERIC affinity, so millisecond timestamps are
        // stored as integers.
        database.execSQL(
                "create table IF NOT EXISTS " + ITEMS_TABLE + "( " + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "url" + " text not null," +
                        "name" + " text not null," +
                        "extname" + " text not null," +
                        "years" + " text not null," + "poster" + " text not null," + "trailer" + " text);");

        database.execSQL(
                "create table IF NOT EXISTS " + FAVORITES_TABLE + "( " + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        FAVORITE_ID_COL + " INTEGER not null);");
        // Each history row links one watched file name and folder id to an items row through
        // VIDEO_ID_COL.
        database.execSQL(
                "create table IF NOT EXISTS " + HISTORY_TABLE + "( " + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        VIDEO_ID_COL + " INTEGER not null," +
                        FOLDER_ID_COL + " text not null," +
                        FILE_NAME_COL + " text not null," +
                        WATCH_DATE_COL + " LONG not null);");
        // Unlike favorites, this table does not point at items. It stores whole item rows together
        // with their section and subsection keys.
        database.execSQL(
                "create table IF NOT EXISTS " + FS_FAVORITES_TABLE + "( " + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "url" + " text not null," + "name" + " text not null," + "extname" + " text not null," + "years" + " text not null," + "poster" + " text not null," +
                        "section" + " text not null," + "subsection" + " text not null);");
        database.execSQL(
                "create table IF NOT EXISTS " + EPISODES_TABLE + "( " + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        VIDEO_ID_COL + " INTEGER not null," +
                        SEASON_COL + " INTEGER not null," +
                        EPISODE_COL + " INTEGER not null," +
                        WATCH_DATE_COL + " LONG not null);");
        database.execSQL(
                "create table IF NOT EXISTS " + FILMIDS_TABLE + "( " + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        VIDEO_ID_COL + " INTEGER not null," +
                        "kpid" + " text," +
                        "tmdbid" + " text," +
                        "tvdbid" + " text," +
                        "backdrop" + " text);");
        // Holds a saved playback position for one file of one item.
        database.execSQL(
                "create table IF NOT EXISTS " + POSITIONS_TABLE + "( " + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        VIDEO_ID_COL + " INTEGER not null," +
                        FILE_NAME_COL + " text not null," +
                        POSITION_COL + " LONG not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(FsDatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion);
        // The blocks are checked in ascending order, and each one fires when the upgrade crosses
        // its version. An upgrade from 3 to 13 therefore runs every block, while an upgrade from
        // 12 to 13 runs only the last one.
        if (newVersion >= 4 && oldVersion <= 3) {
            // Before version 4 the favorites table held full item rows. Renaming it to items keeps
            // those rows, and a new favorites table then holds only references to them.
            database.execSQL(String.format("ALTER TABLE %s RENAME TO %s", FAVORITES_TABLE, ITEMS_TABLE));
            database.execSQL(
                    "create table IF NOT EXISTS " + FAVORITES_TABLE + "( " + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            FAVORITE_ID_COL + " INTEGER not null);");
            // Copies every item _id into the new favorites table, so each item stored before the
            // upgrade stays a favorite.
            database.execSQL(String.format("INSERT INTO %s(%s) SELECT %s FROM %s", FAVORITES_TABLE, FAVORITE_ID_COL, ID_COL, ITEMS_TABLE));
        }
        if (newVersion >= 8 && oldVersion <= 7) {
            // IF NOT EXISTS makes this a no-op when the version 4 step has already created the
            // table.
            database.execSQL(
                    "create table IF NOT EXISTS " + FAVORITES_TABLE + "( " + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FAVORITE_ID_COL + " INTEGER not null);");
        }
        if (newVersion >= 9 && oldVersion <= 8) {
            database.execSQL(
                    "create table IF NOT EXISTS " + HISTORY_TABLE + "( " + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            VIDEO_ID_COL + " INTEGER not null," +
                            FOLDER_ID_COL + " text not null," +
                            FILE_NAME_COL + " text not null," +
                            WATCH_DATE_COL + " LONG not null);");
        }
        if (newVersion >= 11 && oldVersion <= 10) {
            database.execSQL(
                    "create table IF NOT EXISTS " + FS_FAVORITES_TABLE + "( " + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "url" + " text not null," + "name" + " text not null," + "extname" + " text not null," + "years" + " text not null," + "poster" + " text not null," +
                            "section" + " text not null," + "subsection" + " text not null);");
        }
        if (newVersion >= 12 && oldVersion < 12) {
            database.execSQL(
                    "create table IF NOT EXISTS " + EPISODES_TABLE + "( " + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            VIDEO_ID_COL + " INTEGER not null," +
                            SEASON_COL + " INTEGER not null," +
                            EPISODE_COL + " INTEGER not null," +
                            WATCH_DATE_COL + " LONG not null);");
        }
        if (newVersion >= 13 && oldVersion < 13) {
            database.execSQL(
                    "create table IF NOT EXISTS " + FILMIDS_TABLE + "( " + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            VIDEO_ID_COL + " INTEGER not null," +
                            "kpid" + " text," +
                            "tmdbid" + " text," +
                            "tvdbid" + " text," +
                            "backdrop" + " text);");
            database.execSQL(
                    "create table IF NOT EXISTS " + POSITIONS_TABLE + "( " + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            VIDEO_ID_COL + " INTEGER not null," +
                            FILE_NAME_COL + " text not null," +
                            POSITION_COL + " LONG not null);");
            // Existing item rows get a null trailer. New installs already have this column from
            // onCreate.
            database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s text DEFAULT null", ITEMS_TABLE, "trailer"));
        }
    }

    /**
     * The first statement deletes all rows. The second resets the table's AUTOINCREMENT counter in
     * sqlite_sequence, so the next insert gets _id 1. The name is pasted into the SQL, so callers
     * pass one of the table constants.
     */
    public void clearTable(SQLiteDatabase db, String name) {
        db.execSQL("delete from " + name);
        db.execSQL("delete from sqlite_sequence where name='" + name + "'");
    }

    private String getDatabasePath(Context context) {
        return context.getApplicationContext().getDatabasePath(DATABASE_NAME).getPath();
    }

    /**
     * Only files that pass isValidDatabase replace the live database. An invalid file returns
     * false and leaves the live database untouched.
     */
    public boolean restoreFromBackup(Context context, String fileName) throws IOException {
        if (isValidDatabase(fileName))
            return copyFile(fileName, getDatabasePath(context));

        return false;
    }

    /**
     * Returns false when the database file has not been created yet.
     */
    public boolean backupToFile(Context context, String fileName) throws IOException {
        return copyFile(getDatabasePath(context), fileName);
    }

    /**
     * Closes the helper before copying so that no open connection is using the file while it is
     * overwritten or read. Returns true only when the source existed and was copied.
     */
    private boolean copyFile(String oldPath, String newPath) throws IOException {
        close();

        boolean ok = false;
        File newf = new File(newPath);
        File oldFile = new File(oldPath);
        if (oldFile.exists()) { //file exists
            FileInputStream inStream = new FileInputStream(oldFile);
            FileOutputStream fs = new FileOutputStream(newf);
            StreamCopier.copy(inStream, fs);
            // Reopening runs onCreate or onUpgrade as needed. A restored file with an older
            // version is migrated right away, and it is then closed so that later callers reopen
            // it on demand.
            SQLiteDatabase db = getWritableDatabase();
            db.close();
            ok = true;
        }
        return ok;
    }

    /**
     * Opens the candidate read-only and accepts it only if sqlite_master lists a table named
     * items. A file that is not a database, or cannot be opened, raises SQLiteException and yields
     * false.
     */
    private static boolean isValidDatabase(String filePath) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READONLY);
            // The query returns 1 when an items table exists and 0 when it does not, so count > 0
            // separates the two cases.
            long count = DatabaseUtils.longForQuery(db, String.format("SELECT count() FROM sqlite_master WHERE type='table' AND name='%s'", ITEMS_TABLE), null);
            db.close();
            return count > 0;
        } catch (SQLiteException e) {
            if (db != null)
                db.close();
            return false;   // Invalid database
        }
    }

    /**
     * Looks up the five column indexes once and then reads every row into a new Item. The cursor
     * must include all five columns, as the item queries in the DAOs do. The cursor is left open
     * for the caller to close.
     */
    public static ArrayList<Item> cursorToItems(Cursor c) {
        ArrayList<Item> items = new ArrayList<>();
        int posterIndex = c.getColumnIndex("poster");
        int nameIndex = c.getColumnIndex("name");
        int extIndex = c.getColumnIndex("extname");
        int yearsIndex = c.getColumnIndex("years");
        int urlIndex = c.getColumnIndex("url");
        // A freshly returned cursor sits before the first row, so moveToNext visits every row. An
        // empty cursor yields an empty list.
        while (c.moveToNext()) {
            Item item = new Item();
            item.setPosterUrl(c.getString(posterIndex));
            item.setName(c.getString(nameIndex));
            item.setExtName(c.getString(extIndex));
            item.setYears(c.getString(yearsIndex));
            item.setUrl(c.getString(urlIndex));
            items.add(item);
        }
        return items;
    }
}

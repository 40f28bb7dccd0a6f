/*
 * Keeps the app's library in the items table. Favorites, per-file watch history, watched episodes
 * and playback positions all point at an item's _id. Writers first look up the item with
 * findItemId and, when none matches, create a row with saveItem, so an item exists before anything
 * refers to it. removeFavoriteById and removeHistory delete the rows that refer to an item and
 * then delete the item itself once no favorite or history row still uses it. Every method runs on
 * the writable database of the shared helper.
 */
package com.minovex.fs.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.minovex.fs.entities.Episode;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.VideoFile;
import com.minovex.video.utils.SeasonEpisodeParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.minovex.fs.data.database.FsDatabaseHelper.*;

public class LibraryDao {
    private SQLiteDatabase db;
    private FsDatabaseHelper dbHelper;

    public LibraryDao(Context context) {
        dbHelper = FsDatabaseHelper.getInstance(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * True when any history row has this folder id, whichever item it belongs to.
     */
    public boolean isFolderWatched(String folderId) {
        Cursor cursor = db.query(HISTORY_TABLE, new String[]{ID_COL},
                FOLDER_ID_COL + "=?", new String[]{folderId}, null, null, null);
        boolean watched = cursor.getCount() > 0;
        cursor.close();
        return watched;
    }

    /**
     * Returns -1 when the item is not stored or when no position was saved for that file name.
     */
    public long getVideoPosition(Item item, String fileName) {
        long ret = -1;
        long videoId = findItemId(item);
        if (videoId >= 0) {
            Cursor cursor = db.query(POSITIONS_TABLE, new String[]{POSITION_COL},
                    String.format("%s=? and %s=?", VIDEO_ID_COL, FILE_NAME_COL),
                    new String[]{Long.toString(videoId), fileName}, null, null, null);
            ret = cursor.moveToFirst() ? cursor.getInt(0) : -1;
            cursor.close();
        }
        return ret;
    }

    /**
     * Creates the item on first use, then deletes and inserts. This replaces the earlier position
     * for the same item and file name instead of adding a second row.
     */
    public void saveVideoPosition(Item item, String fileName, long position) {
        long videoId = findItemId(item);
        if (videoId < 0)
            videoId = saveItem(item);

        if (videoId >= 0) {
            db.delete(POSITIONS_TABLE, String.format("%s=? and %s=?", VIDEO_ID_COL, FILE_NAME_COL),
                    new String[]{Long.toString(videoId), fileName});
            ContentValues contentValues = new ContentValues();
            contentValues.put(VIDEO_ID_COL, videoId);
            contentValues.put(FILE_NAME_COL, fileName);
            contentValues.put(POSITION_COL, position);
            db.insert(POSITIONS_TABLE, null, contentValues);
        }
    }

    /**
     * True when at least one episode of that season is recorded for the item.
     */
    public boolean isSeasonWatched(int season, Item item) {
        long videoId = findItemId(item);
        boolean watched = false;
        if (videoId >= 0) {
            Cursor cursor = db.query(EPISODES_TABLE, new String[]{ID_COL},
                    String.format("%s=? and %s=?", VIDEO_ID_COL, SEASON_COL),
                    new String[]{Long.toString(videoId), Integer.toString(season)}, null, null, null);
            watched = cursor.getCount() > 0;
            cursor.close();
        }
        return watched;
    }

    /**
     * Returns null when the item is unknown, but an empty list when it is known and has no watched
     * files, so callers can tell the two cases apart. The names come back in lowercase, the form
     * in which markWatched stores them.
     */
    public List<String> getWatchedFiles(String folderId, Item item) {
        List<String> fileNames = null;
        long videoId = findItemId(item);
        if (videoId >= 0) {
            fileNames = new ArrayList<>();
            Cursor cursor = db.query(HISTORY_TABLE, new String[]{FILE_NAME_COL},
                    String.format("%s=? and %s=?", VIDEO_ID_COL, FOLDER_ID_COL),
                    new String[]{Long.toString(videoId), folderId}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                fileNames.add(cursor.getString(0));
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        return fileNames;
    }

    /**
     * Follows the same rule: null for an unknown item, otherwise the episode numbers recorded for
     * the season, which may include repeats.
     */
    public List<Integer> getWatchedEpisodes(int season, Item item) {
        List<Integer> episodes = null;
        long videoId = findItemId(item);
        if (videoId >= 0) {
            episodes = new ArrayList<>();
            Cursor cursor = db.query(EPISODES_TABLE, new String[]{EPISODE_COL},
                    String.format("%s=? and %s=?", VIDEO_ID_COL, SEASON_COL),
                    new String[]{Long.toString(videoId), Integer.toString(season)}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                episodes.add(cursor.getInt(0));
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        return episodes;
    }

    /**
     * Creates the item when needed. It then adds an episode row only when markSeries is set and
     * the file is an Episode, and adds a history row only when the file has a name. Each call
     * inserts new rows, so marking the same file twice records it twice.
     */
    public void markWatched(Item item, VideoFile file, boolean markSeries) {
        long videoId = findItemId(item);
        if (videoId < 0)
            videoId = saveItem(item);
        if (videoId >= 0) {
            // When the item carries a trailer URL, the stored poster and trailer are overwritten
            // with the item's current values.
            if (!TextUtils.isEmpty(item.getTrailerUrl()))
                updateItemArtwork(db, videoId, item);
            if (markSeries && file instanceof Episode) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(VIDEO_ID_COL, videoId);
                contentValues.put(EPISODE_COL, ((Episode) file).getEpisodeNum());
                contentValues.put(SEASON_COL, ((Episode) file).getSeasonNum());
                contentValues.put(WATCH_DATE_COL, new Date().getTime());
                db.insert(EPISODES_TABLE, null, contentValues);
            }
            if (!TextUtils.isEmpty(file.getName())) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(VIDEO_ID_COL, videoId);
                // The name is lowercased so that unmarkWatched and getWatchedFiles match on the
                // same form.
                contentValues.put(FILE_NAME_COL, file.getName().toLowerCase());
                contentValues.put(FOLDER_ID_COL, file.getFolderId());
                contentValues.put(WATCH_DATE_COL, new Date().getTime());
                db.insert(HISTORY_TABLE, null, contentValues);
            }
        }
    }

    /**
     * Static and package-visible so that other code in this package can run it on its own database
     * handle. Only the poster and trailer columns change.
     */
    static void updateItemArtwork(SQLiteDatabase db, long videoId, Item item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("poster", item.getPosterUrl());
        contentValues.put("trailer", item.getTrailerUrl());
        db.update(ITEMS_TABLE, contentValues, ID_COL + "=?", new String[]{Long.toString(videoId)});
    }

    /**
     * Deletes only rows that match exactly. History rows must match item, lowercased name and
     * folder id, and episode rows must match item, episode and season. The items row is kept.
     */
    public void unmarkWatched(Item item, VideoFile file, boolean markSeries) {
        int videoId = findItemId(item);
        if (videoId >= 0) {
            if (!TextUtils.isEmpty(file.getName()))
                db.delete(HISTORY_TABLE, VIDEO_ID_COL + "=? and " + FILE_NAME_COL + "=? and " + FOLDER_ID_COL + "=?",
                        new String[]{Integer.toString(videoId), file.getName().toLowerCase(), file.getFolderId()});
            if (file instanceof Episode && markSeries)
                db.delete(EPISODES_TABLE, VIDEO_ID_COL + "=? and " + EPISODE_COL + "=? and " + SEASON_COL + "=?",
                        new String[]{Integer.toString(videoId), Integer.toString(((Episode) file).getEpisodeNum()), Integer.toString(((Episode) file).getSeasonNum())});
        }
    }

    /**
     * Creates the item when needed and adds a favorites row only if one does not exist yet, so
     * repeated calls leave a single favorite.
     */
    public void addFavorite(Item item) {
        long videoId = findItemId(item);
        if (videoId < 0)
            videoId = saveItem(item);
        if (videoId >= 0 && !isFavorite(videoId)) {
            // insert a new favorite
            ContentValues contentValues = new ContentValues();
            contentValues.put(FAVORITE_ID_COL, videoId);
            db.insert(FAVORITES_TABLE, null, contentValues);
        }
    }

    public long saveItem(Item item) {
        return insertItemRow(db, item);
    }

    /**
     * Returns the new _id, or -1 when the item is null or invalid or when the insert fails. It
     * does not check for an existing row, which is why callers run findItemId first.
     */
    static long insertItemRow(SQLiteDatabase db, Item item) {
        long id = -1;
        if (item != null && item.isValid()) {
            // insert an item
            ContentValues contentValues = new ContentValues();
            contentValues.put("url", item.getUrl());
            contentValues.put("name", item.getName());
            contentValues.put("extname", item.getExtName());
            contentValues.put("years", item.getYears());
            contentValues.put("poster", item.getPosterUrl());
            contentValues.put("trailer", item.getTrailerUrl());
            id = db.insert(ITEMS_TABLE, null, contentValues);
        }
        return id;
    }

    /**
     * The items row is kept even after its favorite is removed.
     */
    public void removeFavorite(Item item) {
        System.out.println("favorite deleted with id: " + item.getUrl());

        int videoId = findItemId(item);
        if (videoId >= 0)
            db.delete(FAVORITES_TABLE, FAVORITE_ID_COL + "=?", new String[]{Integer.toString(videoId)});
    }

    /**
     * The id is an items _id, the value stored in FAVORITE_ID_COL.
     */
    public void removeFavoriteById(int id) {
        System.out.println("favorite deleted with id: " + id);
        db.delete(FAVORITES_TABLE, FAVORITE_ID_COL + "=?", new String[]{Integer.toString(id)});
        removeItemIfUnused(id);
    }

    /**
     * Deletes every history, episode and position row for the item, then drops the item unless it
     * is still a favorite.
     */
    public void removeHistory(int videoId) {
        System.out.println("history deleted with id: " + videoId);
        db.delete(HISTORY_TABLE, VIDEO_ID_COL + "=?", new String[]{Integer.toString(videoId)});
        db.delete(EPISODES_TABLE, VIDEO_ID_COL + "=?", new String[]{Integer.toString(videoId)});
        db.delete(POSITIONS_TABLE, VIDEO_ID_COL + "=?", new String[]{Integer.toString(videoId)});
        removeItemIfUnused(videoId);
    }

    public void removeItem(int videoId) {
        System.out.println("details deleted with id: " + videoId);
        db.delete(ITEMS_TABLE, ID_COL + "=?", new String[]{Integer.toString(videoId)});
    }

    /**
     * An item is kept while it is a favorite or has any history row.
     */
    private void removeItemIfUnused(int videoId) {
        if (!isFavorite(videoId) && !isInHistory(videoId)) {
            removeItem(videoId);
        }
    }

    public boolean isFavorite(long videoId) {
        Cursor cursor = db.query(FAVORITES_TABLE, new String[]{ID_COL},
                FAVORITE_ID_COL + "=?", new String[]{Long.toString(videoId)}, null, null, null);
        boolean favorite = cursor.getCount() > 0;
        cursor.close();
        return favorite;
    }

    public boolean isInHistory(long videoId) {
        Cursor cursor = db.query(HISTORY_TABLE, new String[]{ID_COL},
                VIDEO_ID_COL + "=?", new String[]{Long.toString(videoId)}, null, null, null);
        boolean inHistory = cursor.getCount() > 0;
        cursor.close();
        return inHistory;
    }

    public boolean isFavoriteItem(Item item) {
        int videoId = findItemId(item);
        return videoId >= 0 && isFavorite(videoId);
    }

    public int findItemId(Item item) {
        return queryItemId(db, item);
    }

    /**
     * Matches items using the Item's query built with true. Returns the first matching _id, or -1
     * when there is none.
     */
    static int queryItemId(SQLiteDatabase db, Item item) {
        Cursor cursor = db.query(ITEMS_TABLE, new String[]{ID_COL},
                item.getItemQuery(true), item.getItemQueryArgs(true), null, null, null);
        int ret = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        cursor.close();
        return ret;
    }

    /**
     * Joins items to favorites, so only favorited items appear. The _id column is followed by the
     * five item columns, the layout cursorToItems reads. Sorting by favorites._id descending lists
     * the most recently favorited first.
     */
    public Cursor getFavoritesCursor(boolean alphabetical) {
        // order by name ascending or by most recently added
        String sort = alphabetical ? String.format(" ORDER BY %s asc", "name") :
                String.format(" ORDER BY %s.%s desc", FAVORITES_TABLE, ID_COL);
        // run a SELECT query
        String cols = TextUtils.join(",", new String[]{
                "url", "name", "extname", "years", "poster"});
        String query = String.format("SELECT %s.%s,%s FROM %s INNER JOIN %s ON %s.%s=%s.%s",
                ITEMS_TABLE, ID_COL, cols, ITEMS_TABLE, FAVORITES_TABLE,
                ITEMS_TABLE, ID_COL, FAVORITES_TABLE, FAVORITE_ID_COL) + sort;
        return db.rawQuery(query, null);
    }

    public Cursor getHistoryCursor() {
        // order by watch date desc
        String cols = TextUtils.join(",", new String[]{
                "url", "name", "extname", "years", "poster"});
        // The subquery collapses history to one row per item, keeping that item's latest watch
        // date. For rows (5, 100), (5, 300) and (7, 200), it yields item 5 at 300 and item 7 at
        // 200.
        String sub = String.format("SELECT %s, MAX(%s) as %s FROM %s GROUP BY %s",
                VIDEO_ID_COL, WATCH_DATE_COL, WATCH_DATE_COL, HISTORY_TABLE, VIDEO_ID_COL);
        // Joining items to that subquery gives one row per watched item, ordered by latest watch.
        // In the example, item 5 comes before item 7.
        String query = String.format("SELECT %s.%s,%s FROM %s INNER JOIN (%s) R ON %s.%s=R.%s ORDER BY R.%s desc",
                ITEMS_TABLE, ID_COL, cols, ITEMS_TABLE, sub, ITEMS_TABLE, ID_COL, VIDEO_ID_COL, WATCH_DATE_COL);
        return db.rawQuery(query, null);
    }

    public void clearHistory() {
        dbHelper.clearTable(db, HISTORY_TABLE);
        dbHelper.clearTable(db, EPISODES_TABLE);
        dbHelper.clearTable(db, POSITIONS_TABLE);
    }

    public void clearFavorites() {
        dbHelper.clearTable(db, FAVORITES_TABLE);
    }

    /**
     * Clears the tables that refer to items before clearing items itself. Each clear also resets
     * the id counter, so new rows start again at 1.
     */
    public void clearAll() {
        clearHistory();
        clearFavorites();
        dbHelper.clearTable(db, ITEMS_TABLE);
    }

    /**
     * Rebuilds episode records from history file names inside one transaction. Names the parser
     * cannot read, where it returns null, are skipped.
     */
    public void migrateHistoryToEpisodes() {
        // The five positional values follow the column order of the episodes table: _id, video id,
        // season, episode, watch date.
        String q = "INSERT INTO " + EPISODES_TABLE + " VALUES (?,?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(q);
        db.beginTransaction();
        try {
            // run a SELECT query
            Cursor cursor = db.query(HISTORY_TABLE, new String[]{VIDEO_ID_COL, FILE_NAME_COL, WATCH_DATE_COL},
                    null, null, null, null, null);
            cursor.moveToFirst();
            int ctr = 0;
            while (!cursor.isAfterLast()) {
                Integer videoId = cursor.getInt(0);
                String name = cursor.getString(1);
                Long date = cursor.getLong(2);
                int[] seasonEpisodeNumbers = SeasonEpisodeParser.parseSeasonEpisode(name);
                if (seasonEpisodeNumbers != null) {
                    statement.clearBindings();
                    // Explicit ids start at 1, so the episodes table must be empty or the insert
                    // breaks the primary key and the transaction is rolled back.
                    statement.bindLong(1, ++ctr);
                    statement.bindLong(2, videoId);
                    // A parsed pair [s, e] is stored as season s and episode e, keeping the watch
                    // date of the history row.
                    statement.bindLong(3, seasonEpisodeNumbers[0]);
                    statement.bindLong(4, seasonEpisodeNumbers[1]);
                    statement.bindLong(5, date);
                    statement.execute();
                }
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
        }
    }
}

/*
 * Links each Item to a row in the filmids table, which is keyed by the item's videos row id and
 * holds two external ids per item, kpid and tvdbid. Every getter and setter first calls
 * resolveFilmId. That call finds or creates the videos row through LibraryDao, then finds or
 * creates the filmids row, so even a getter can write to the database.
 */
package com.minovex.fs.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.minovex.fs.entities.Item;

public class FilmIdCache {
	/**
	 * Opened once in the constructor from the singleton helper and shared by every method.
	 */
	private SQLiteDatabase db;

	public FilmIdCache(Context context) {
		FsDatabaseHelper databaseHelper = FsDatabaseHelper.getInstance(context);

		db = databaseHelper.getWritableDatabase();
	}

	/**
	 * Returns the filmids row id for the supplied item, creating the row when
	 * needed, or -1 when no videos row could be found or created for the item.
	 */
	private long resolveFilmId(Item item) {
		long videoId = LibraryDao.queryItemId(db, item);

		// A negative id from the lookup falls through to an insert, and a second negative id ends
		// the resolution.
		if (videoId < 0)
			videoId = LibraryDao.insertItemRow(db, item);

		if (videoId < 0)
			return -1;

		Cursor filmIdCursor = db.query("filmids", new String[] { "_id" }, "VIDEO_ID_COL=?",
			new String[] { Long.toString(videoId) }, null, null, null);

		int filmId = -1;

		if (filmIdCursor.moveToFirst())
			filmId = filmIdCursor.getInt(0);

		filmIdCursor.close();

		// filmId stays -1 when the cursor is empty, so a non-negative value means the row already
		// exists and is returned without any write.
		if (filmId >= 0)
			return filmId;

		// Artwork is updated only on the path that creates a new filmids row, and only when the
		// item has a trailer URL.
		if (!TextUtils.isEmpty(item.getTrailerUrl()))
			LibraryDao.updateItemArtwork(db, videoId, item);

		ContentValues initialValues = new ContentValues();

		initialValues.put("VIDEO_ID_COL", videoId);

		// SQLiteDatabase.insert returns the new row id, or -1 on failure, which the public methods
		// treat as "no row".
		return db.insert("filmids", null, initialValues);
	}

	private String queryColumn(long filmId, String column) {
		String value = null;

		Cursor filmIdCursor = db.query("filmids", new String[] { column }, "_id=?",
			new String[] { Long.toString(filmId) }, null, null, null);

		if (filmIdCursor.moveToFirst())
			value = filmIdCursor.getString(0);

		filmIdCursor.close();

		return value;
	}

	private void updateColumn(long filmId, String column, String value) {
		ContentValues initialValues = new ContentValues();

		initialValues.put(column, value);

		db.update("filmids", initialValues, "_id=?", new String[] { Long.toString(filmId) });
	}

	public String getKpId(Item item) {
		if (item == null || !item.isValid())
			return null;
		long filmId = resolveFilmId(item);

		// queryColumn gives null when no filmids row has this id.
		return filmId >= 0 ? queryColumn(filmId, "kpid") : null;
	}

	public String getTvdbId(Item item) {
		if (item == null || !item.isValid())
			return null;
		long filmId = resolveFilmId(item);

		return filmId >= 0 ? queryColumn(filmId, "tvdbid") : null;
	}

	public void setKpId(Item item, String kpId) {
		// An empty id is ignored, so a setter never clears a stored value.
		if (TextUtils.isEmpty(kpId) || item == null || !item.isValid())
			return;

		long filmId = resolveFilmId(item);
		if (filmId >= 0)
			updateColumn(filmId, "kpid", kpId);
	}

	public void setTvdbId(Item item, String tvdbId) {

		if (TextUtils.isEmpty(tvdbId) || item == null || !item.isValid())
			return;

		long filmId = resolveFilmId(item);
		if (filmId >= 0)
			updateColumn(filmId, "tvdbid", tvdbId);
	}
}

/*
 * Read-only provider that serves cursors for four URI shapes: all favorites, history, favorites
 * filtered by two path segments, and the subsections of one category. Results come from the
 * LibraryDao created in onCreate or from a new FsFavoritesDao per query. Each cursor gets
 * notification URIs, and the static notify methods signal changes on the favorites and history
 * URIs.
 */
package com.minovex.fs.data.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.minovex.fs.data.database.FsFavoritesDao;
import com.minovex.fs.data.database.LibraryDao;
import com.minovex.fs.util.AppPrefs;

import java.util.List;

public class VideoItemsProvider extends ContentProvider {
    /**
     * Codes 1 to 4 are registered in the static block at the end; static initializers run in
     * source order, so the matcher exists before addURI is called.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    public static Uri HISTORY_URI = Uri.parse("content://dkc.video.fsbox.VideoItemsProvider/history");
    public static Uri FAVORITES_URI = Uri.parse("content://dkc.video.fsbox.VideoItemsProvider/favorites");
    private LibraryDao libraryDao;

    public VideoItemsProvider() {
    }

    /**
     * ("Movies", "Drama") gives favorites/Movies/Drama under this provider's authority, the shape
     * query matches as code 3.
     */
    public static Uri buildFavoritesUri(String catTitle, String catName) {
        return new Uri.Builder().scheme("content").authority("dkc.video.fsbox.VideoItemsProvider").appendPath("favorites").appendPath(catTitle).appendPath(catName).build();
    }

    public static Uri buildCategoryUri(String catTitle) {
        return new Uri.Builder().scheme("content").authority("dkc.video.fsbox.VideoItemsProvider").appendPath("categories").appendPath(catTitle).build();
    }

    @Override
    public boolean onCreate() {
        // query's codes 1 and 2 depend on this DAO being created here.
        libraryDao = new LibraryDao(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = URI_MATCHER.match(uri);
        Cursor result = null;
        switch (code) {
            case 1:
                // The sort choice is read from app preferences on every query, so a changed
                // setting applies on the next load.
                result = libraryDao.getFavoritesCursor(AppPrefs.isSortFavorites(getContext()));
                break;
            case 2:
                result = libraryDao.getHistoryCursor();
                break;
            case 3:
                List<String> segments = uri.getPathSegments();
                // The second-to-last and last path segments give the two category parts;
                // favorites/Movies/Drama yields Movies and Drama.
                String catTitle = segments.get(segments.size() - 2);
                String catName = uri.getLastPathSegment();
                result = new FsFavoritesDao(getContext()).getFsFavorites(catTitle, catName, AppPrefs.isSortFavorites(getContext()));
                if (result != null){
                    // Notification URIs built from empty category parts are set here, and the call
                    // after the switch then sets the request URI.
                    result.setNotificationUri(getContext().getContentResolver(), buildFavoritesUri("", ""));
                    result.setNotificationUri(getContext().getContentResolver(), buildFavoritesUri(catTitle, ""));
                }
                break;
            case 4:
                result = new FsFavoritesDao(getContext()).getSubsections(uri.getLastPathSegment());
                if (result != null)
                    result.setNotificationUri(getContext().getContentResolver(), buildCategoryUri(""));
                break;
        }
        // An unmatched URI leaves result null, which is returned as is.
        if (result != null)
            result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    static {
        URI_MATCHER.addURI("dkc.video.fsbox.VideoItemsProvider", "favorites", 1);
        URI_MATCHER.addURI("dkc.video.fsbox.VideoItemsProvider", "history", 2);
        URI_MATCHER.addURI("dkc.video.fsbox.VideoItemsProvider", "favorites/*/*", 3);
        URI_MATCHER.addURI("dkc.video.fsbox.VideoItemsProvider", "categories/*", 4);
    }

    /**
     * A null context is ignored; otherwise the resolver reports a change on FAVORITES_URI.
     */
    public static void notifyFavoritesChanged(Context context) {
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            resolver.notifyChange(FAVORITES_URI, null);
        }
    }

    /**
     * Works like notifyFavoritesChanged, but reports the change on HISTORY_URI.
     */
    public static void notifyHistoryChanged(Context context) {
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            resolver.notifyChange(HISTORY_URI, null);
        }
    }
}

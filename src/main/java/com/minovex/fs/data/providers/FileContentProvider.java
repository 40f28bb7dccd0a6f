/*
 * Answers item/<id> queries with a single stream URL for one file of a video item. buildItemUri
 * packs the item id, folder id, file id and an optimized flag into that URI. query unpacks them,
 * and findStreamUrl loads the folder through FolderItemsLoader and picks the matching stream. The
 * URL found is resolved by FsUrls and returned in a one-row cursor; the write operations do
 * nothing.
 */
package com.minovex.fs.data.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.minovex.fs.entities.FSFolderItem;
import com.minovex.fs.entities.FSVideoStream;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.VideoFile;
import com.minovex.fs.services.FolderItemsLoader;
import com.minovex.fs.util.FsUrls;

import dkc.video.services.entities.VideoStream;

public class FileContentProvider extends ContentProvider {

    public static final Uri BASE_URI = Uri.parse("ldext://dkc.video.fsbox.files");

    private static int ITEM_MATCH_CODE = 1;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only paths of the form item/<single segment> match; anything else falls through to a
        // null cursor.
        URI_MATCHER.addURI("dkc.video.fsbox.files", "item/*", ITEM_MATCH_CODE);
    }

    public FileContentProvider() {
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = URI_MATCHER.match(uri);
        if (code == ITEM_MATCH_CODE) {
            String itemId = uri.getLastPathSegment();
            String folderId = uri.getQueryParameter("fo");
            String fileId = uri.getQueryParameter("fl");
            String optimizedStr = uri.getQueryParameter("o");
            String url = findStreamUrl(itemId, folderId, fileId, optimizedStr);
            // An empty or missing URL yields null rather than an empty cursor.
            if (!TextUtils.isEmpty(url)) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"URL"});
                cursor.addRow(new String[]{FsUrls.resolveUrl(getContext(), url, true)});
                return cursor;
            }
        }
        return null;
    }

    /**
     * Returns null when nothing matches or when any step throws, including a missing o parameter,
     * since optimizedStr.equals then fails and the exception is swallowed.
     */
    private String findStreamUrl(String itemId, String folderId, String fileId, String optimizedStr) {
        String result = null;
        Item item = new Item();
        // The loader gets a relative item URL rebuilt from the id, e.g. id 42 becomes "item/42".
        item.setUrl("item/" + itemId);
        FolderItemsLoader loader = new FolderItemsLoader(getContext());
        try {
            boolean optimized = optimizedStr.equals("1");
            for (FSFolderItem fileItem : loader.loadFolder(item, folderId, 0)) {
                if (fileItem instanceof VideoFile) {
                    // prefers the stream with the requested optimization, else the last stream of the file
                    VideoStream matchingStream = null;
                    for (VideoStream stream : ((VideoFile) fileItem).getStreams()) {
                        if ((stream instanceof FSVideoStream) &&
                                ((FSVideoStream) stream).getFileId().equals(fileId)) {
                            matchingStream = stream;
                            if (((FSVideoStream) stream).isOptimized() == optimized)
                                break;
                        }
                    }
                    // The first video file that has a stream for fileId ends the search, so later
                    // files are not checked.
                    if (matchingStream != null) {
                        result = matchingStream.getUrl();
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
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
    public boolean onCreate() {
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Builds the URI that query reads back: item 42, folder 7, file 9 and optimized true give
     * item/42?fo=7&fl=9&o=1 under BASE_URI.
     */
    public static Uri buildItemUri(String itemId, String folderId, String fileId, boolean optimized) {
        return BASE_URI.buildUpon().appendPath("item").appendPath(itemId)
                .appendQueryParameter("fo", folderId)
                .appendQueryParameter("fl", fileId)
                .appendQueryParameter("o", optimized ? "1" : "0")
                .build();
    }
}

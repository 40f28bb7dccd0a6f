/*
 * Serves search suggestions and backdrop images. query merges recent-search history from the
 * SearchRecentSuggestionsProvider base with live quick-search hits from FsItemClient; the hits go
 * into a MatrixCursor whose columns follow the history cursor when there is one. getType and
 * openFile serve backdrop URIs: openFile picks a random screenshot and streams it over HTTP into a
 * pipe through StreamCopyThread.
 */
package com.minovex.fs.data.providers;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.minovex.fs.data.parsers.entities.QuickSearchItem;
import com.minovex.fs.services.FsItemClient;
import com.minovex.fs.util.FsUrls;
import com.minovex.fs.util.UrlUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import dkc.video.fsbox.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class SuggestionsProvider extends SearchRecentSuggestionsProvider {
    static final String LOG_TAG = SuggestionsProvider.class.getSimpleName();
    public static Uri BACKDROP_URI = Uri.parse("content://dkc.video.fsbox.SuggestionsProvider/backdrop/");

    public SuggestionsProvider() {
        // The authority must match this provider's declaration; DATABASE_MODE_QUERIES stores past
        // query text for the history half of query.
        setupSuggestions("dkc.video.fsbox.SuggestionsProvider", DATABASE_MODE_QUERIES);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean isOwnApp = true;
        // getCallingPackage exists only from API 19, so older callers all count as this app; from
        // 19 on, only the app's own package gets history rows and year-suffixed titles.
        if (Build.VERSION.SDK_INT >= 19) {
            isOwnApp = getCallingPackage().toLowerCase().equals("dkc.video.fsbox");
        }
        // selectionArgs must hold at least one element; its first element is the typed text, and
        // null or empty text returns null.
        String query = selectionArgs[0];

        if (query != null && query.length() != 0) {
            Cursor history = null;
            if (isOwnApp)
                history = super.query(uri, projection, selection, selectionArgs, sortOrder);

            List<String> cols;
            // When history exists, its column order becomes the layout of the extra rows.
            if (history != null)
                cols = new ArrayList<>(Arrays.asList(history.getColumnNames()));
            else {
                cols = new ArrayList<>();
                cols.add(BaseColumns._ID);
                cols.add(SearchManager.SUGGEST_COLUMN_TEXT_1);
                cols.add(SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE);
                cols.add(SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR);

                // LAX lifts StrictMode checks on this thread so the network lookup below is not
                // flagged; this happens only on the path without history.
                StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
            }
            cols.add(SearchManager.SUGGEST_COLUMN_INTENT_ACTION);
            cols.add(SearchManager.SUGGEST_COLUMN_TEXT_2);
            if (!cols.contains(SearchManager.SUGGEST_COLUMN_INTENT_DATA))
                cols.add(SearchManager.SUGGEST_COLUMN_INTENT_DATA);
            if (!cols.contains(SearchManager.SUGGEST_COLUMN_QUERY))
                cols.add(SearchManager.SUGGEST_COLUMN_QUERY);

            String[] colNames = new String[cols.size()];
            cols.toArray(colNames);

            MatrixCursor extracursor = new MatrixCursor(colNames);

            try {
                FsItemClient client = new FsItemClient(getContext());
                List<QuickSearchItem> qResults = client.searchQuick(query);
                for (int i = 0; i < qResults.size(); i++) {
                    String[] row = new String[colNames.length];
                    int j = 0;
                    // Walks cols in the same order colNames was built from, so row[j] always lands
                    // under its own column.
                    for (String columnName : cols) {
                        // Columns not handled below, such as _ID, get "0"; ICON_1 is reached only
                        // if a history cursor supplies it, since the fixed list never adds it.
                        String columnValue = "0";
                        switch (columnName) {

                            case SearchManager.SUGGEST_COLUMN_TEXT_1:
                                // With title "T" and first year "2015", this app sees "T (2015)"
                                // and other callers see just "T", with the year moved into TEXT_2.
                                columnValue = isOwnApp ? String.format("%s (%s)", qResults.get(i).title, qResults.get(i).year[0]) :
                                        qResults.get(i).title;
                                break;

                            case SearchManager.SUGGEST_COLUMN_TEXT_2:
                                // For subsection "S", year "2015" and genres g1, g2, this app gets
                                // "S (g1, g2)" and other callers get "S/2015 (g1, g2)".
                                columnValue = isOwnApp ? String.format("%s (%s)", qResults.get(i).subsection, TextUtils.join(", ", qResults.get(i).genres)) :
                                        String.format("%s/%s (%s)", qResults.get(i).subsection, qResults.get(i).year[0], TextUtils.join(", ", qResults.get(i).genres));
                                break;

                            case SearchManager.SUGGEST_COLUMN_INTENT_ACTION:
                                columnValue = Intent.ACTION_VIEW;
                                break;

                            case SearchManager.SUGGEST_COLUMN_ICON_1:
                                columnValue = Integer.toString(R.drawable.ic_video);
                                break;

                            case SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR:
                                columnValue = qResults.get(i).year[0];
                                // Keeps only the first four characters, so "2015-2017" becomes
                                // "2015"; null passes through unchanged.
                                if (columnValue != null && columnValue.length() > 4) {
                                    columnValue = columnValue.substring(0, 4);
                                }
                                break;

                            case SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE:
                                columnValue = UrlUtils.replaceParentSegment(qResults.get(i).poster, 1);
                                break;

                            case SearchManager.SUGGEST_COLUMN_INTENT_DATA:
                                columnValue = FsUrls.makeAbsoluteUrl(getContext(), qResults.get(i).link);
                                break;

                            case SearchManager.SUGGEST_COLUMN_QUERY:
                                columnValue = qResults.get(i).title;
                                break;

                        }
                        row[j++] = columnValue;
                    }
                    extracursor.addRow(row);
                }
            } catch (Exception ex) {
                // Any failure, such as a hit with no year or genres array, stops the loop but
                // keeps the rows added so far, and those rows are still returned.
                Log.e(LOG_TAG, "Failed to lookup " + query, ex);
            }
            return history != null ? new MergeCursor(new Cursor[]{
                    history,
                    extracursor
            }) : extracursor;
        } else {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        Log.d("VideoItems", "getType");
        if (uri.getEncodedPath().contains("backdrop"))
            return "image/*";
        return super.getType(uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d("VideoItems", uri.toString());
        String path = uri.getPath();
        Log.d("VideoItems", "path " + path);
        String itemPath = path.replace("/backdrop/", "");
        Log.d("VideoItems", itemPath);
        ArrayList<String> results = new FsItemClient(getContext()).loadScreenshots(itemPath);
        // Needs at least two screenshots: the first is dropped and one of the rest is picked at
        // random, e.g. one of the last three out of four.
        if (results != null && results.size() > 1) {
            results.remove(0);
            Random rnd = new Random();
            String item = results.get(rnd.nextInt(results.size()));

            return openUrlPipe(FsUrls.makeAbsoluteUrl(getContext(), UrlUtils.replaceParentSegment(item, 1)));
        }

        // Reached when the lookup returns null or fewer than two entries.
        throw new FileNotFoundException("Could not open pipe for: " + path);
    }

    private ParcelFileDescriptor openUrlPipe(String fileUrl) throws FileNotFoundException {
        Log.d("VideoItems", fileUrl);
        OkHttpClient client = new OkHttpClient();
        try {
            // pipe[0] is the read end handed to the caller; pipe[1] is wrapped so closing the
            // output stream also closes its descriptor.
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            Request request = new Request.Builder().url(fileUrl).build();
            // The request runs synchronously on the calling thread; only the body copy moves to
            // StreamCopyThread, so this returns while bytes are still flowing.
            Response response = client.newCall(request).execute();
            Thread thread = new StreamCopyThread(response.body().byteStream(), new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]));
            thread.start();
            return (pipe[0]);
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "Exception opening pipe", e);
            // The IOException is converted because openFile may only throw FileNotFoundException.
            throw new FileNotFoundException("Could not open pipe for: " + fileUrl);
        }
    }
}

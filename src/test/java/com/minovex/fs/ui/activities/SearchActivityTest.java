/*
 * Robolectric tests of search: typed and spoken queries, recent-query and site suggestions from
 * SuggestionsProvider, and the empty state. search builds SearchActivity from an ACTION_SEARCH
 * Intent and returns its results fragment once an adapter is set. suggestions queries the provider
 * through the content resolver, as the system search box does. Results come from the stub web
 * server, which starts once for the class.
 */
package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import com.minovex.fs.entities.Item;
import com.minovex.fs.ui.UiWait;
import com.minovex.fs.ui.details.SearchResultsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import dkc.video.fsbox.R;
import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    /** The search the search box sends for a typed query: its results once loaded. */
    private static SearchResultsFragment search(String query) throws Exception {
        // ACTION_SEARCH carries the query in SearchManager.QUERY, the way the system delivers a
        // typed search.
        Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchManager.QUERY, query);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        final SearchResultsFragment results = (SearchResultsFragment) search.getSupportFragmentManager().findFragmentById(R.id.detailsContainer);
        // Waits only for the adapter, not for rows, so an empty result is returned too.
        UiWait.until(() -> results.getListAdapter() != null);
        return results;
    }

    /** The search box's suggestions for a partial query, asked of SuggestionsProvider as the app's search does. */
    private static Cursor suggestions(String query) {
        // The standard suggestion-query path. The partial query goes in selectionArgs, not in the
        // URI.
        Uri uri = Uri.parse("content://dkc.video.fsbox.SuggestionsProvider/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        try (ContentProviderClient provider = RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(uri)) {
            // Sets the calling package the provider sees to the app's own before querying.
            // Try-with-resources releases the client afterwards.
            shadowOf(provider.getLocalContentProvider()).setCallingPackage("dkc.video.fsbox");
        }
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, " ?", new String[]{query}, null);
    }

    // job 4: a typed query lists what the site finds and is kept as a recent query; a voice result searches for the phrase heard
    @Test
    public void searchesTypedAndSpokenQueries() throws Exception {
        SearchResultsFragment results = search("Шерлок");
        assertEquals("Шерлок", ((Item) results.getListAdapter().getItem(0)).getName());
        // The typed query was saved, so a prefix of it brings that recent query back as the first
        // row.
        Cursor recent = suggestions("Шер");
        assertTrue(recent.moveToFirst());
        assertEquals("Шерлок", recent.getString(recent.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));

        Intent voice = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Вверх")));
        SearchActivity search = (SearchActivity) results.getActivity();
        // The request code must match the one the activity uses for voice recognition. The first
        // phrase heard starts a new search carried in "query".
        search.onActivityResult(3097, Activity.RESULT_OK, voice);
        assertEquals("Вверх", shadowOf(search).getNextStartedActivity().getStringExtra("query"));
    }

    // job 4: the site's quick results for a partial query are suggested; a suggestion opens its item
    @Test
    public void suggestsItemsThatOpen() {
        // A lowercase partial query still gets the site's quick result, exactly one row.
        Cursor quick = suggestions("шерл");
        assertEquals(1, quick.getCount());
        quick.moveToFirst();
        assertEquals("Шерлок (2010)", quick.getString(quick.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals(Intent.ACTION_VIEW, quick.getString(quick.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)));

        // A suggestion is delivered to SearchActivity as ACTION_VIEW with its data URI.
        // SearchActivity forwards to ItemActivity with the full site URL in itemUrl.
        Intent suggestion = new Intent(Intent.ACTION_VIEW, Uri.parse(quick.getString(quick.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA))));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, suggestion).setup().get();
        Intent item = shadowOf(search).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("http://fs.to/video/serials/i3SxLk8Ph1SherLck-sherlok.html", item.getStringExtra("itemUrl"));
    }

    // job 4: a query the site finds nothing for shows the empty state
    @Test
    public void showsTheEmptyStateWhenNothingMatches() throws Exception {
        SearchResultsFragment results = search("Щщщ");
        // With no results the adapter is set but empty, and the list's empty view is visible with
        // the empty message.
        assertEquals(0, results.getListAdapter().getCount());
        TextView empty = (TextView) results.getView().findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(results.getString(R.string.msg_items_empty), empty.getText().toString());
    }
}

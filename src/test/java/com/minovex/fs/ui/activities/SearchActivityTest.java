package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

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

    // job 4: a typed query lists what the site finds; a voice result searches for the phrase heard
    @Test
    public void searchesTypedAndSpokenQueries() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("query", "Шерлок");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        final SearchResultsFragment results = (SearchResultsFragment) search.getSupportFragmentManager().findFragmentById(R.id.detailsContainer);
        UiWait.until(() -> results.getListAdapter() != null && results.getListAdapter().getCount() > 0);
        assertEquals("Шерлок", ((Item) results.getListAdapter().getItem(0)).getName());

        Intent voice = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Вверх")));
        search.onActivityResult(3097, Activity.RESULT_OK, voice);
        assertEquals("Вверх", shadowOf(search).getNextStartedActivity().getStringExtra("query"));
    }
}

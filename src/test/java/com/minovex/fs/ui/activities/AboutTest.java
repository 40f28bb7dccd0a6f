/*
 * Drives the About screen opened from the home drawer. It checks the version text, opens the
 * changelog dialog and waits for its entries to load, then clicks donate and reads the data URL of
 * the activity it started. View handlers for http and market intents are installed first through
 * ItemActivityTest.install, so those intents have an activity to resolve to.
 */
package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.minovex.fs.ui.UiWait;

import it.gmariotti.changelibs.library.view.ChangeLogListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dkc.video.fsbox.R;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Depth-first search of a view tree for the first ChangeLogListView, returning null when the
     * tree holds none. A child that contains one is searched twice, once to test and once to
     * return it.
     */
    private static ChangeLogListView find(View v) {
        if (v instanceof ChangeLogListView) return (ChangeLogListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (find(((ViewGroup) v).getChildAt(i)) != null) return find(((ViewGroup) v).getChildAt(i));
        return null;
    }

    // job 21: About from the drawer shows the version and the changelog; donate and the ad-free
    // version open their pages
    @Test
    public void showsVersionChangelogDonateAndAdFree() throws Exception {
        ItemActivityTest.install("org.example.http", "org.example.View", Intent.ACTION_VIEW, "http");
        ItemActivityTest.install("org.example.market", "org.example.View", Intent.ACTION_VIEW, "market");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        About about = Robolectric.buildActivity(About.class, HomeActivityTest.drawer(home, "about")).setup().get();
        // The expected text is the about_version format string filled with "77".
        assertEquals(about.getString(R.string.about_version, "77"), ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        about.findViewById(R.id.btn_changelog).performClick();
        // Idling lets the transaction that shows the dialog run before the fragment is looked up
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment changelog = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("changeLog_about");
        final ListView entries = find(changelog.getDialog().getWindow().getDecorView());
        // Entries load off the main thread, so the count is polled rather than read once.
        UiWait.until(() -> entries.getCount() > 0);

        about.findViewById(R.id.btn_donate).performClick();
        assertEquals("http://appdev.example/donate", shadowOf(about).getNextStartedActivity().getDataString());
        // The noad drawer entry's intent must carry the NOAD_DOWNLOAD_URL string as its data.
        assertEquals(home.getString(R.string.NOAD_DOWNLOAD_URL), HomeActivityTest.drawer(home, "noad").getDataString());
    }
}

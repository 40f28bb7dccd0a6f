/*
 * Builds each screen in Robolectric with setup(), which takes an activity through create, start
 * and resume. It then pumps the main looper for about six seconds so posted work and network
 * results land before the view tree is dumped. print and texts walk that tree depth first, reading
 * lists through their adapters and other views only while they are visible.
 */
package com.minovex.fs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovex.fs.ui.activities.ItemActivity;
import com.minovex.fs.ui.activities.SearchActivity;
import com.minovex.fs.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import web.StubWeb;

/**
 * The start command (README): does the host's part. Starts the stand-in web, lets Robolectric start
 * SplashActivity (FSApp first), follows it to the screen it opens and prints what that screen shows.
 * -Dscreen=<category id | item URL | search query> picks the screen instead of the default category.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubWeb.start();
        String screen = System.getProperty("screen", "");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent SplashActivity started during its setup; each branch below amends or replaces
        // it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (screen.startsWith("http")) {
            next = new Intent().setClassName(splash, ItemActivity.class.getName()).putExtra("itemUrl", screen);
        } else if (screen.matches("\\d+")) {
            next.putExtra("category", Integer.parseInt(screen));
        } else if (!screen.isEmpty()) {
            next = new Intent(Intent.ACTION_SEARCH).setClassName(splash, SearchActivity.class.getName())
                    .putExtra(SearchManager.QUERY, screen);
        }
        // The class comes from the intent's component name, so all three cases and the default
        // share one build path.
        Activity activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs 120 rounds of 50 ms: idleFor runs the main-looper tasks due within each step, and
        // the real sleep gives other threads time to post their results.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + title);
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        if (v instanceof AbsListView) { // the drawer's list too, while the drawer is closed
            Adapter adapter = ((AbsListView) v).getAdapter();
            System.out.println(indent + "[" + (adapter == null ? 0 : adapter.getCount()) + " entries]");
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                StringBuilder line = new StringBuilder();
                // getView with no recycled view builds a fresh row per entry, so entries that are
                // off screen get printed too.
                texts(adapter.getView(i, null, (ViewGroup) v), line);
                // trim strips only whitespace, so "A | B | " prints as "A | B |".
                System.out.println(indent + "  - " + line.toString().trim());
            }
        } else if (v.getVisibility() != View.VISIBLE) {
            return;
        } else if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) System.out.println(indent + text);
        } else if (v instanceof ViewGroup) {
            // Children keep the same indent; only list entries get the "  - " mark.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    /**
     * A hidden TextView is skipped, but a ViewGroup is entered whatever its visibility, so visible
     * texts inside a hidden row still count.
     */
    private static void texts(View v, StringBuilder into) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            into.append(((TextView) v).getText()).append(" | ");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
    }
}

/*
 * Opens the film's ItemActivity and waits for its details and options menu. For each tag title it
 * finds the matching entry among the submenus of the more menu, selects it, and builds
 * FilteredItemsActivity from the intent that starts. The screen's title must equal the tag, and
 * its grid must list exactly the expected names in order.
 */
package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import com.minovex.fs.entities.Item;
import com.minovex.fs.ui.UiWait;
import com.minovex.fs.ui.details.ItemsGridFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dkc.video.fsbox.R;
import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class FilteredItemsActivityTest {

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    /**
     * Searches every submenu of more for an item titled exactly as given and returns the first
     * match. It fails the test with an AssertionError when none has it; every item of more must
     * carry a submenu for the loop to work.
     */
    private static MenuItem tag(Menu more, String title) {
        for (int i = 0; i < more.size(); i++) {
            Menu tags = more.getItem(i).getSubMenu();
            for (int j = 0; j < tags.size(); j++)
                if (title.equals(tags.getItem(j).getTitle().toString())) return tags.getItem(j);
        }
        throw new AssertionError("no tag " + title);
    }

    // job 3: a year, country or person of the item's "more" menu opens the films with that tag (a genre: HomeActivityTest)
    @Test
    public void showsTheItemsWithATagOfTheItem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class)
                .putExtra("itemUrl", "http://fs.to/video/films/i4Jd5Qs1FMb7ErtnHkfCvgK-nachalo.html");
        final ItemActivity item = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        UiWait.until(() -> item.getItemDetails() != null);
        // Idling after the details arrive lets the options menu be filled with the tags before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu more = shadowOf(item).getOptionsMenu().findItem(R.id.menu_more).getSubMenu();

        // Each row holds the tag, then the names expected in list order; США yields two films,
        // Интерстеллар before Начало.
        String[][] cases = {{"2010", "Начало"}, {"США", "Интерстеллар", "Начало"}, {"Том Харди", "Начало"}};
        for (String[] c : cases) {
            item.onOptionsItemSelected(tag(more, c[0]));
            Intent filtered = shadowOf(item).getNextStartedActivity();
            FilteredItemsActivity activity = Robolectric.buildActivity(FilteredItemsActivity.class, filtered).setup().get();
            assertEquals(c[0], activity.getSupportActionBar().getTitle().toString());
            final ItemsGridFragment grid = (ItemsGridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detailsContainer);
            UiWait.until(() -> grid.getListAdapter() != null && grid.getListAdapter().getCount() > 0);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < grid.getListAdapter().getCount(); i++)
                names.add(((Item) grid.getListAdapter().getItem(i)).getName());
            // subList(1, length) drops the tag, so the row {США, Интерстеллар, Начало} expects
            // exactly [Интерстеллар, Начало], order included.
            assertEquals(Arrays.asList(c).subList(1, c.length), names);
        }
    }
}

package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.minovex.fs.data.database.LibraryDao;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.VideoFile;
import com.minovex.fs.ui.UiWait;
import com.minovex.fs.ui.details.HistoryFragment;
import com.minovex.fs.ui.details.ItemsGridFragment;
import com.minovex.fs.util.AppPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dkc.video.fsbox.R;
import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    private static HomeActivity open(int category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("category", category);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static ListAdapter grid(HomeActivity home) throws Exception {
        final ItemsGridFragment grid = (ItemsGridFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        UiWait.until(() -> grid.getListAdapter() != null && grid.getListAdapter().getCount() > 0);
        return grid.getListAdapter();
    }

    private static MenuItem menuItem(HomeActivity home, int title) {
        Menu menu = shadowOf(home).getOptionsMenu();
        String text = home.getString(title);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (text.equals(item.getTitle().toString())) return item;
            if (item.hasSubMenu())
                for (int j = 0; j < item.getSubMenu().size(); j++)
                    if (text.equals(item.getSubMenu().getItem(j).getTitle().toString())) return item.getSubMenu().getItem(j);
        }
        throw new AssertionError("no menu item " + text);
    }

    // job 2: films from the drawer, newest first; sorted by rating the grid loads again in that order
    @Test
    public void browsesASectionAndSortsIt() throws Exception {
        HomeActivity home = open(1);
        assertEquals("Интерстеллар", ((Item) grid(home).getItem(0)).getName());

        home.onOptionsItemSelected(menuItem(home, R.string.sort_rating));
        assertEquals("rating", AppPrefs.getItemsSort(home));
        UiWait.until(() -> "Начало".equals(((Item) grid(home).getItem(0)).getName()));
    }

    // job 3: the genre list of a section; a genre opens the section's items of that genre
    @Test
    public void filtersASectionByGenre() throws Exception {
        HomeActivity home = open(1);
        home.onOptionsItemSelected(menuItem(home, R.string.menu_more_genres));
        UiWait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog genres = (AlertDialog) ShadowDialog.getLatestDialog();
        int thriller = -1;
        for (int i = 0; i < genres.getListView().getCount(); i++)
            if ("Триллер".equals(genres.getListView().getItemAtPosition(i).toString())) thriller = i;
        shadowOf(genres.getListView()).performItemClick(thriller);

        Intent filtered = shadowOf(home).getNextStartedActivity();
        assertEquals("Триллер", filtered.getSerializableExtra("filter").toString());
        FilteredItemsActivity activity = Robolectric.buildActivity(FilteredItemsActivity.class, filtered).setup().get();
        final ItemsGridFragment grid = (ItemsGridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detailsContainer);
        UiWait.until(() -> grid.getListAdapter() != null && grid.getListAdapter().getCount() > 0);
        assertEquals(1, grid.getListAdapter().getCount());
        assertEquals("Начало", ((Item) grid.getListAdapter().getItem(0)).getName());
    }

    // job 14: history lists the watched items
    @Test
    public void showsTheHistory() throws Exception {
        Item item = new Item();
        item.setUrl("/video/films/i7Kp2Vs9ShtrIsl-brat.html");
        item.setName("Брат");
        item.setYears("1997");
        item.setPosterUrl("http://fs.to/poster.jpg");
        VideoFile file = new VideoFile();
        file.setName("brat.avi");
        file.setFolderId("1");
        new LibraryDao(RuntimeEnvironment.getApplication()).markWatched(item, file, false);

        HomeActivity home = open(9);
        final HistoryFragment history = (HistoryFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        UiWait.until(() -> history.getListAdapter() != null && history.getListAdapter().getCount() == 1);
    }

    // job 15: the random category opens the random film dialog
    @Test
    public void opensTheRandomDialog() {
        HomeActivity home = open(911);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("random"));
    }
}

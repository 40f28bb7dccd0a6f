/*
 * Robolectric tests of the home screen: browsing and sorting a section, the drawer's sections and
 * links, genre filtering, local favourites, the play history, the network error and the
 * random-film dialog. Each test builds HomeActivity, or a screen it starts, from an Intent whose
 * "category" extra picks the section. It then waits with UiWait for the grid, dialog or toast,
 * which loads asynchronously from the stub web server started once for the class. The helpers
 * open, grid, menuItem, drawer and deleteFirst are shared by the tests. drawer returns only the
 * started Intent, so a caller must build the next activity from it.
 */
package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.minovex.fs.FSApp;
import com.minovex.fs.entities.Item;
import com.minovex.fs.ui.UiWait;
import com.minovex.fs.services.WatchlistManager;
import com.minovex.fs.ui.details.CursorGridFragment;
import com.minovex.fs.ui.details.FavoritesFragment;
import com.minovex.fs.ui.details.HistoryFragment;
import com.minovex.fs.ui.details.ItemsGridFragment;
import com.minovex.fs.util.AppPrefs;
import com.minovex.fs.util.VideoFileActions;
import com.minovex.video.utils.PrefsUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import dkc.video.fsbox.R;
import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Runs once before any test of the class, because the sections, genres and items the tests
     * expect all come from the stub server, which must be up before the first activity loads.
     */
    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    /**
     * setup() creates, starts and resumes the activity, so its fragments are attached when this
     * returns. Per the tests below, the category picks the section: 1 for films, 0 for the popular
     * section, 9 for the history and 911 for the random film.
     */
    private static HomeActivity open(int category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("category", category);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /**
     * Returns the adapter only once it holds at least one item, so callers may read getItem(0)
     * directly. UiWait.until polls the condition because the items arrive from the stub server
     * asynchronously.
     */
    private static ListAdapter grid(HomeActivity home) throws Exception {
        final ItemsGridFragment grid = (ItemsGridFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        UiWait.until(() -> grid.getListAdapter() != null && grid.getListAdapter().getCount() > 0);
        return grid.getListAdapter();
    }

    /**
     * Matches an options-menu entry by its displayed title rather than its id, and also checks one
     * submenu level below each top-level item, so an entry nested in a submenu is found.
     */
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
        // Fails the test and names the missing title, rather than returning null to the caller.
        throw new AssertionError("no menu item " + text);
    }

    // job 2: films from the drawer, newest first; sorted by rating the grid loads again in that order
    @Test
    public void browsesASectionAndSortsIt() throws Exception {
        // Films (category 1) load newest first, so the first item is the newest film in the stub
        // data.
        HomeActivity home = open(1);
        assertEquals("Интерстеллар", ((Item) grid(home).getItem(0)).getName());

        // Choosing the rating sort stores "rating" in AppPrefs and reloads the grid. The reload is
        // asynchronous, so the new first item is awaited, not asserted at once.
        home.onOptionsItemSelected(menuItem(home, R.string.sort_rating));
        assertEquals("rating", AppPrefs.getItemsSort(home));
        // grid(home) is called again on each poll, so the adapter is read fresh after the reload.
        UiWait.until(() -> "Начало".equals(((Item) grid(home).getItem(0)).getName()));
    }

    // job 2: each section of the drawer opens Home on it, its grid filled with the section's items; the popular
    // section's next pages load as the grid's end shows
    @Test
    public void browsesEachSectionOfTheDrawer() throws Exception {
        // The controller is kept, not just the activity, so the test can recreate the screen
        // below, as a rotation does.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("category", 0)).setup();
        HomeActivity home = controller.get();
        final ListAdapter popular = grid(home);
        final AbsListView list = ((ItemsGridFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
        UiWait.until(() -> {
            // Each poll scrolls to the last row again, because every appended page moves the end
            // further down. The loop stops when the adapter reaches 9 items.
            list.setSelection(list.getCount() - 1); // scrolled to the end
            return popular.getCount() == 9;
        });
        // turned, the screen shows the section from its first page again
        String first = ((Item) popular.getItem(0)).getName();
        // recreate() destroys and rebuilds the activity from its saved state. The first item must
        // match, showing that the rebuilt screen starts again from the section's first page.
        home = controller.recreate().get();
        assertEquals(first, ((Item) grid(home).getItem(0)).getName());
        // Drawer keys "1" to "7" map to these URL path segments in order. For example, key "3" (i
        // = 2) must open items whose URLs contain "/cartoons/".
        String[] sections = {"films", "serials", "cartoons", "cartoonserials", "tvshow", "clips", "concerts"};
        for (int i = 0; i < sections.length; i++) {
            // A shadow only records the start, so each drawer click's Intent is built into a fresh
            // HomeActivity here.
            HomeActivity section = Robolectric.buildActivity(HomeActivity.class, drawer(home, String.valueOf(i + 1))).setup().get();
            assertTrue(((Item) grid(section).getItem(0)).getUrl().contains("/" + sections[i] + "/"));
        }
    }

    // a site that can't be reached (the proxy of the settings refuses) shows the network error message
    @Test
    public void showsTheNetworkErrorWhenTheSiteIsUnreachable() throws Exception {
        // Points the proxy at port 1 on the local host, so every request fails. Robolectric resets
        // shared preferences between tests, so these settings do not carry over into other tests.
        PrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), "pref_use_proxy", true);
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "pref_proxy_ip_address", "127.0.0.1");
        PrefsUtils.putInt(RuntimeEnvironment.getApplication(), "pref_proxy_ip_port", 1);
        HomeActivity home = open(1);
        // The error toast appears only after the failed load, so it is awaited before its text is
        // compared.
        UiWait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    // job 16: live news of the drawer opens its page, or the news app once that is installed
    @Test
    public void opensLiveNews() throws Exception {
        // Registers a browser that handles http views, so the drawer's live news entry has an
        // activity to resolve to.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, http);
        HomeActivity home = open(0);
        // Key "112" is live news. With only the browser installed, the started Intent carries the
        // news page's address as its data.
        assertEquals("http://appdev.example/live_news", drawer(home, "112").getDataString());

        // Once a launcher activity of the news package exists, the same entry targets that
        // component instead of the page.
        ComponentName news = new ComponentName("dkc.video.uatv", "Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(news);
        pm.addIntentFilterForActivity(news, launcher);
        assertEquals(news, drawer(home, "112").getComponent());
    }

    // job 3: the genre list of a section; a genre opens the section's items of that genre
    @Test
    public void filtersASectionByGenre() throws Exception {
        // The genres entry opens an AlertDialog once the genre list has loaded, so the test waits
        // for that dialog.
        HomeActivity home = open(1);
        home.onOptionsItemSelected(menuItem(home, R.string.menu_more_genres));
        UiWait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog genres = (AlertDialog) ShadowDialog.getLatestDialog();
        // Keeps the position of the row whose text is Триллер, scanning every row of the dialog's
        // list.
        int thriller = -1;
        for (int i = 0; i < genres.getListView().getCount(); i++)
            if ("Триллер".equals(genres.getListView().getItemAtPosition(i).toString())) thriller = i;
        shadowOf(genres.getListView()).performItemClick(thriller);

        // The genre click starts FilteredItemsActivity with the genre in the "filter" extra. The
        // test builds that screen from the recorded Intent.
        Intent filtered = shadowOf(home).getNextStartedActivity();
        assertEquals("Триллер", filtered.getSerializableExtra("filter").toString());
        FilteredItemsActivity activity = Robolectric.buildActivity(FilteredItemsActivity.class, filtered).setup().get();
        // Unlike Home, the filtered screen hosts its grid in detailsContainer.
        final ItemsGridFragment grid = (ItemsGridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detailsContainer);
        UiWait.until(() -> grid.getListAdapter() != null && grid.getListAdapter().getCount() > 0);
        // The stub data has a single thriller in this section, so exactly one item is expected.
        assertEquals(1, grid.getListAdapter().getCount());
        assertEquals("Начало", ((Item) grid.getListAdapter().getItem(0)).getName());
    }

    /** Clicks the drawer's entry of that key; returns the screen it starts. */
    static Intent drawer(HomeActivity home, String key) {
        // Clicks every row whose DrawerItem key equals the given key, comparing keys rather than
        // positions.
        ListView list = (ListView) home.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getCount(); i++)
            if (key.equals(((DrawerItem) list.getItemAtPosition(i)).getKey())) shadowOf(list).performItemClick(i);
        // Consumes the recorded start. It returns null if no click started an activity, for
        // example for an unknown key.
        return shadowOf(home).getNextStartedActivity();
    }

    // deletes the first entry of a local list from its context menu
    private static void deleteFirst(final CursorGridFragment list) throws Exception {
        // A RoboMenuItem carries only the id, so getMenuInfo is overridden to report position 0,
        // the first row. The view and id of the menu info are left null and zero.
        list.onContextItemSelected(new RoboMenuItem(R.id.fav_menu_delete) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        // The delete is asynchronous, so the helper waits until the list is empty. That means the
        // list must hold exactly one entry beforehand.
        UiWait.until(() -> list.getListAdapter().getCount() == 0);
    }

    // job 12: the item's star adds it to the local favourites and removes it; the favourites
    // category of the drawer lists them, and an entry is deleted from its menu
    @Test
    public void keepsLocalFavourites() throws Exception {
        // Opens the item screen by its itemUrl extra and waits for the details to load from the
        // stub server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class)
                .putExtra("itemUrl", "http://fs.to/video/films/i4Jd5Qs1FMb7ErtnHkfCvgK-nachalo.html");
        final ItemActivity item = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        UiWait.until(() -> item.getItemDetails() != null);
        MenuItem star = shadowOf(item).getOptionsMenu().findItem(R.id.menu_addToFavs);
        // The star toggles the favourite: the first press adds the item, the second removes it and
        // the third adds it again, leaving one entry for the favourites list below.
        item.onOptionsItemSelected(star);
        assertTrue(new WatchlistManager(item).containsItem(item.getItemDetails().toItem()));
        item.onOptionsItemSelected(star);
        assertFalse(new WatchlistManager(item).containsItem(item.getItemDetails().toItem()));
        item.onOptionsItemSelected(star);
        // Idles the main looper so the options menu is rebuilt before its title is read. The entry
        // then reads as remove-from-favourites.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item.getString(R.string.menu_removeFromFavs), shadowOf(item).getOptionsMenu().findItem(R.id.menu_addToFavs).getTitle());

        HomeActivity home = open(1);
        // Key "10" is the favourites entry, and it starts HomeActivity itself on that category.
        Intent favourites = drawer(home, "10");
        assertEquals(HomeActivity.class.getName(), favourites.getComponent().getClassName());
        home = Robolectric.buildActivity(HomeActivity.class, favourites).setup().get();
        final FavoritesFragment list = (FavoritesFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Waits for exactly one row: the item added by the third press.
        UiWait.until(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 1);
        deleteFirst(list);
        // Deleting from the list also removes the item from WatchlistManager, so the star and the
        // list read the same store.
        assertFalse(new WatchlistManager(home).containsItem(item.getItemDetails().toItem()));
    }

    // job 14: a file played in the chosen player puts its item in the history; it is deleted from there
    @Test
    public void playedFilesGoToTheHistory() throws Exception {
        // Installs the player package without an activity and selects it through "default_player"
        // = "222", the same id ItemActivityTest passes to BasePlayer.setDefaultPlayer.
        ItemActivityTest.install("com.mxtech.videoplayer.ad", null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("default_player", "222").commit();
        // Category 9 shows the history list.
        HomeActivity home = open(9);
        // playSingle on the sample file starts the chosen player and records the item as watched.
        // That record is what fills the history list below.
        new VideoFileActions(home, PrefsTest.brat(), ((FSApp) home.getApplication()).getWatchManager(), null).playSingle(PrefsTest.file(), false);
        // The started Intent must target the installed player package.
        assertEquals("com.mxtech.videoplayer.ad", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        final HistoryFragment history = (HistoryFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The history row appears asynchronously after the watch is recorded.
        UiWait.until(() -> history.getListAdapter() != null && history.getListAdapter().getCount() == 1);
        deleteFirst(history);
    }

    // job 15: the random category's dialog: a mood (the second, drama) brings a film of that mood, which opens;
    // a mood with no film hides it
    @Test
    public void opensARandomFilm() throws Exception {
        // Category 911 shows RandomVideoFragment as a dialog tagged "random". Idling the looper
        // lets the fragment transaction commit before the fragment is looked up.
        HomeActivity home = open(911);
        shadowOf(Looper.getMainLooper()).idle();
        final RandomVideoFragment random = (RandomVideoFragment) home.getSupportFragmentManager().findFragmentByTag("random");
        final View dialog = random.getDialog().getWindow().getDecorView();
        ((Spinner) dialog.findViewById(R.id.mood_spinner)).setSelection(1);
        // Selecting a spinner row stores the matching entry of R.array.mood_values at once, so the
        // saved mood is checked right after the selection.
        assertEquals(home.getResources().getStringArray(R.array.mood_values)[1], AppPrefs.getRandomMood(home));
        // Waits for a visible film card with a non-empty title, which arrives after the random
        // query for the chosen mood.
        UiWait.until(() -> dialog.findViewById(R.id.item_holder).getVisibility() == View.VISIBLE
                && ((TextView) dialog.findViewById(R.id.title)).getText().length() > 0);
        // Clicking the card starts ItemActivity for the film it shows.
        dialog.findViewById(R.id.item_holder).performClick();
        Intent film = shadowOf(home).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), film.getComponent().getClassName());
        // The film is random, so its URL may hold either of the two drama ids in the stub data.
        assertTrue(film.getStringExtra("itemUrl").matches(".*/(i2Fx8Wd0PqLm3IntStlr|i7Kp2Vs9ShtrIsl)-.*")); // the dramas
        // no film for the family: the last film no longer shows
        ((Spinner) dialog.findViewById(R.id.mood_spinner)).setSelection(7);
        // Row 7 is a mood with no film. The card hides, and the refresh button is enabled again
        // once the query ends.
        UiWait.until(() -> dialog.findViewById(R.id.item_holder).getVisibility() != View.VISIBLE && dialog.findViewById(R.id.btnRefresh).isEnabled());
    }
}

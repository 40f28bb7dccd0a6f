/*
 * Covers the favourites screen and its sync with the site. The lists come from
 * FavoritesSyncService, which the tests run by hand from the service intent the app started. The
 * tests then poll the pager's pages, or the site through FavoritesService, until the counts match.
 * Tabs are found by the tag the pager gives each page fragment, and a page that is missing or has
 * no adapter counts as -1. Each test logs in and saves a session first, since the lists it reads
 * are the site's.
 */
package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.minovex.fs.FSApp;
import com.minovex.fs.data.database.FsFavoritesDao;
import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.FavCategory;
import com.minovex.fs.entities.Item;
import com.minovex.fs.services.FavoritesService;
import com.minovex.fs.services.WatchlistManager;

import com.minovex.fs.services.FavoritesSyncService;
import com.minovex.fs.ui.UiWait;
import com.minovex.fs.ui.details.ItemsGridFragment;
import com.minovex.fs.ui.details.SectionItemsFragment;
import com.minovex.fs.util.UserAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import dkc.video.fsbox.R;
import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    /**
     * Builds the fragment tag from the pager's id and the tab index, as
     * android:switcher:<id>:<index>. It returns null for a tab whose page doesn't exist.
     */
    private static SectionItemsFragment page(FavoritesActivity activity, int tab) {
        return (SectionItemsFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
    }

    /**
     * Returning -1 keeps a missing page apart from an empty one, so a wait for 0 needs the page
     * loaded and empty, not merely absent.
     */
    private static int count(FavoritesActivity activity, int tab) throws Exception {
        final SectionItemsFragment page = page(activity, tab);
        return page == null || page.getListAdapter() == null ? -1 : page.getListAdapter().getCount();
    }

    // job 13: refresh downloads the site's lists, also while the screen is away; each tab lists its items, of the
    // category chosen in the toolbar, the tabs visited before the choice too
    @Test
    public void showsTheOnlineListsPerSectionAndCategory() throws Exception {
        UserAuth.saveSession(UserAuth.login(RuntimeEnvironment.getApplication(), "tester", "secret"), RuntimeEnvironment.getApplication());
        ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class).setup();
        final FavoritesActivity activity = controller.get();
        // The first options item is refresh. After tapping it, the screen is paused and stopped
        // before the service runs, so the download finishes while the screen is away.
        MenuItem refresh = shadowOf(activity).getOptionsMenu().getItem(0);
        activity.onOptionsItemSelected(refresh);
        controller.pause().stop();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(FavoritesSyncService.class, download).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Bringing the screen back must leave the refresh item enabled again once the download is
        // done.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getOptionsMenu().getItem(0).isEnabled());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        UiWait.until(() -> count(activity, 2) == 1); // favourites, films: Начало
        // Jumping to tab 4 without smooth scrolling leaves tab 2 outside the kept pages. Those
        // detached pages still have to take up the category chosen next.
        pager.setCurrentItem(4, false); // the pages left behind are detached

        Spinner categories = (Spinner) activity.getSupportActionBar().getCustomView();
        // The category is found by its site id, serials, rather than by a fixed spinner position.
        for (int i = 0; i < categories.getCount(); i++)
            if ("serials".equals(((Category) categories.getItemAtPosition(i)).getFSCategoryId())) categories.setSelection(i);
        UiWait.until(() -> count(activity, 4) == 0); // finished, serials: none
        pager.setCurrentItem(1);
        UiWait.until(() -> count(activity, 1) == 1); // recommended, serials: Шерлок
        // the site's recommendations have no "delete" menu
        AbsListView recommended = page(activity, 1).getListView();
        recommended.showContextMenuForChild(recommended.getChildAt(0));
        // Long-pressing the first recommended row must open no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Counts the items one site section holds in one category. It takes the last of FSApp's
     * categories whose site id matches, then queries with a FavCategory of id 0 whose two name
     * fields both carry the section.
     */
    private static int onSite(String section, String fsCategory) {
        Category category = null;
        for (Category c : FSApp.getCategories())
            if (fsCategory.equals(c.getFSCategoryId())) category = c;
        return new FavoritesService().fetchCategoryResponses(RuntimeEnvironment.getApplication(),
                new FavCategory[]{new FavCategory(0, section, section)}, new Category[]{category}).get(0).getItems().size();
    }

    /**
     * Runs the sync service once with the next service intent the app started. Each call consumes
     * one started intent, so it has to follow the action that started it.
     */
    private static void runSync() {
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(FavoritesSyncService.class, sync).create().startCommand(0, 1);
    }

    // job 13: the item's menu adds it to a list of the site and removes it; the settings' upload
    // sends the local favourites to the site's favourites
    @Test
    public void addsToAListRemovesAndUploads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserAuth.saveSession(UserAuth.login(app, "viewer", "qwerty"), app);
        Intent intent = new Intent(app, ItemActivity.class).putExtra("itemUrl", "http://fs.to/video/films/i4Jd5Qs1FMb7ErtnHkfCvgK-nachalo.html");
        final ItemActivity item = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        UiWait.until(() -> item.getItemDetails() != null);
        // Toggling the forlater item starts a sync. After runSync the site lists the film there,
        // and the local store gets a site favourite id for it.
        item.onOptionsItemSelected(shadowOf(item).getOptionsMenu().findItem(R.id.menu_fav_forlater));
        runSync();
        UiWait.until(() -> onSite("forlater", "films") == 1);
        UiWait.until(() -> new FsFavoritesDao(app).findFsFavoriteId(item.getItemDetails().toItem()) > 0);
        // The menu item turns checked once the local favourite is recorded.
        assertTrue(shadowOf(item).getOptionsMenu().findItem(R.id.menu_fav_forlater).isChecked());
        // Selecting the same item again removes the film, so the site's forlater count drops back
        // to 0.
        item.onOptionsItemSelected(shadowOf(item).getOptionsMenu().findItem(R.id.menu_fav_forlater));
        runSync();
        UiWait.until(() -> onSite("forlater", "films") == 0);

        // The film goes only into the local watchlist. Turning on pref_sync_favs starts the
        // upload, which runSync then carries out into the site's favourites.
        new WatchlistManager(app).addItem(item.getItemDetails().toItem());
        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        PreferenceManager.getDefaultSharedPreferences(prefs).edit().putBoolean("pref_sync_favs", true).commit();
        runSync();
        UiWait.until(() -> onSite("favorites", "films") == 1);
    }

    // "hide finished": the finished list's tab goes, and its items leave the sections' lists
    @Test
    public void hidesTheFinished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserAuth.saveSession(UserAuth.login(app, "tester", "secret"), app);
        // requestDownload starts the sync intent that runSync executes. The wait makes sure one
        // finished subsection is stored before the preference is set.
        FavoritesSyncService.requestDownload(app);
        runSync();
        UiWait.until(() -> new FsFavoritesDao(app).getSubsections("finished").getCount() == 1);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_hide_finished", true).commit();

        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        // With hide finished on, the pager shows one page fewer than there are favourite
        // categories.
        assertEquals(FSApp.getFavCategories().length - 1, ((ViewPager) favourites.findViewById(R.id.pager)).getAdapter().getCount());
        // Home opened with category 1 must list some items, none of them named Брат.
        Intent films = new Intent(app, HomeActivity.class).putExtra("category", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, films).setup().get();
        final ItemsGridFragment grid = (ItemsGridFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        UiWait.until(() -> grid.getListAdapter() != null && grid.getListAdapter().getCount() > 0);
        for (int i = 0; i < grid.getListAdapter().getCount(); i++)
            assertNotEquals("Брат", ((Item) grid.getListAdapter().getItem(i)).getName());
    }
}

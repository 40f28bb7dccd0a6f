/*
 * Robolectric tests of the item details screen, opened by an ACTION_VIEW link and fed by the stub
 * web server. They cover details, ratings, tabs, the trailer, the gallery pager, related films,
 * sharing, opening elsewhere and casting the trailer. The install helpers register fake packages
 * and intent filters with the shadow package manager, so the screen finds a player, browser or
 * cast app. HomeActivityTest reuses install. open returns only after the details have loaded.
 * cards reads a HorizontalCardLayout strip's card row, child 1, while child 0 is its header.
 */
package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.minovex.fs.ui.HorizontalCardLayout;
import com.minovex.fs.ui.UiWait;
import com.minovex.fs.ui.details.RelatedGridFragment;
import com.minovex.video.utils.players.BasePlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import dkc.video.fsbox.R;
import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {
    /**
     * Site URL of the sample film. Tests open it and compare the share and open-on-site results
     * against it.
     */
    public static final String INCEPTION = "http://fs.to/video/films/i4Jd5Qs1FMb7ErtnHkfCvgK-nachalo.html";

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    /**
     * Adds the package to the shadow package manager, plus the named activity when activity is
     * non-null, so lookups by package name see the package as installed.
     */
    public static void install(String pkg, String activity) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        if (activity != null)
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, activity));
    }

    /**
     * The filter is in the DEFAULT category, which implicit startActivity resolution requires, and
     * gets the scheme only when one is given. activity must be non-null here, because the filter
     * is attached to that component.
     */
    public static void install(String pkg, String activity, String action, String scheme) {
        install(pkg, activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null)
            filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, activity), filter);
    }

    /** Opens an item by its site URL, as a link does, and waits for its details. */
    public static ItemActivity open(String url) throws Exception {
        // Built the way a link is delivered: ACTION_VIEW with the site URL as data, not the
        // itemUrl extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), RuntimeEnvironment.getApplication(), ItemActivity.class);
        final ItemActivity item = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        UiWait.until(() -> item.getItemDetails() != null);
        return item;
    }

    /**
     * Returns the strip's child 1, the row of cards, or null when the layout has no such strip.
     */
    private static ViewGroup cards(Activity item, int strip) {
        HorizontalCardLayout cards = (HorizontalCardLayout) item.findViewById(strip);
        return cards == null ? null : (ViewGroup) cards.getChildAt(1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // jobs 5, 6, 7: the details with ratings found through kinopoisk; the trailer plays; a gallery card opens the
    // image pager, whose title counts the pages; "see more" lists the related films, and one opens its item
    @Test
    public void showsTheDetailsGalleryRelatedAndTrailer() throws Exception {
        // Installs the player with an activity and makes it the default (id 222), so the trailer
        // click has a player to start.
        install("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
        BasePlayer.setDefaultPlayer(RuntimeEnvironment.getApplication(), 222);
        final ItemActivity item = open(INCEPTION);
        // Waits for three separate loads together: the photos, the related films and the rating
        // block.
        UiWait.until(() -> cards(item, R.id.photo_cards).getChildCount() > 0 && cards(item, R.id.related_videos).getChildCount() > 0
                && item.findViewById(R.id.details_kinopoisk).getVisibility() == View.VISIBLE);
        assertEquals("Начало", item.getSupportActionBar().getTitle().toString());
        // without the paid version (no ad-free app) a film has no Files tab: the description and the comments
        ViewPager tabs = (ViewPager) item.findViewById(R.id.awesomepager);
        // Two pages, description and comments. The files tab appears only with the ad-free app,
        // which is not installed here.
        assertEquals(2, tabs.getAdapter().getCount());
        assertEquals(item.getString(R.string.tab_comments), tabs.getAdapter().getPageTitle(1));
        assertEquals("Inception", text(item, R.id.details_origname));
        assertTrue(text(item, R.id.details_year).endsWith("2010"));
        assertTrue(text(item, R.id.details_genre).contains("Триллер"));
        assertTrue(text(item, R.id.details_country).contains("Великобритания"));
        assertTrue(text(item, R.id.details_starring).contains("Том Харди"));
        assertTrue(text(item, R.id.details_description).startsWith("Кобб"));
        assertEquals("1520", text(item, R.id.txtPosVotes));
        // String.format uses the default locale, matching how the screen formats ratings. For
        // example, 8.66 becomes "8.7", or "8,7" under a comma locale.
        assertTrue(text(item, R.id.details_kinopoisk).contains(String.format("%.1f", 8.66)));
        assertTrue(text(item, R.id.details_imdb).contains(String.format("%.1f", 8.8)));

        item.findViewById(R.id.play_trailer).performClick();
        // The trailer is started for a result, so it is read from the for-result queue rather than
        // the plain queue of started activities.
        Intent trailer = shadowOf(item).getNextStartedActivityForResult().intent;
        assertEquals("http://fs.to/trailers/inception-trailer.mp4", trailer.getDataString());

        // Clicking the first gallery card opens ImagePagerActivity. Its controller is kept so the
        // state can be saved below.
        cards(item, R.id.photo_cards).getChildAt(0).performClick();
        Intent pagerIntent = shadowOf(item).getNextStartedActivity();
        ActivityController<ImagePagerActivity> pagerController = Robolectric.buildActivity(ImagePagerActivity.class, pagerIntent).setup();
        ImagePagerActivity pager = pagerController.get();
        // The subtitle is the one-based page over the total: page index 1 of 3 images reads "2/3".
        assertEquals("1/3", pager.getSupportActionBar().getSubtitle().toString());
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/3", pager.getSupportActionBar().getSubtitle().toString());
        // the state kept for a recreation holds the views' own state besides the page
        Bundle state = new Bundle();
        pagerController.saveInstanceState(state);
        // The platform saves view-hierarchy state under this key, so its presence shows the save
        // includes the views' own state.
        assertNotNull(state.getBundle("android:viewHierarchyState"));

        // Child 0 of the related strip is its header, and the header's child 1 is the "see more"
        // control.
        ViewGroup header = (ViewGroup) ((HorizontalCardLayout) item.findViewById(R.id.related_videos)).getChildAt(0);
        header.getChildAt(1).performClick();
        RelatedFilms related = Robolectric.buildActivity(RelatedFilms.class, shadowOf(item).getNextStartedActivity()).setup().get();
        RelatedGridFragment grid = (RelatedGridFragment) related.getSupportFragmentManager().findFragmentById(R.id.detailsContainer);
        // The stub data lists two related films for this item.
        assertEquals(2, grid.getListAdapter().getCount());
        // Passes a null view and id 0, so only position 0 selects the film to open.
        grid.getListView().performItemClick(null, 0, 0);
        Intent relatedItem = shadowOf(related).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), relatedItem.getComponent().getClassName());
        assertTrue(relatedItem.getStringExtra("itemUrl").contains("i2Fx8Wd0PqLm3IntStlr"));
        // job 26: without the ad-free app the banner place asks the (unpaid) ad stand-in
        assertFalse(ShadowLog.getLogsForTag("MoPubView").isEmpty());
    }

    // jobs 17, 18: share, open on the site, open on kinopoisk; with the cast app installed the trailer goes to it
    @Test
    public void sharesOpensAndCasts() throws Exception {
        // Installs an http browser and an app that handles the cast action, so the open and cast
        // menu entries can be shown.
        install("org.example.browser", "org.example.browser.Open", Intent.ACTION_VIEW, "http");
        install("dkc.video.vcast", "dkc.video.vcast.Play", "dkc.video.cast.action.PLAY", null);
        final ItemActivity item = open(INCEPTION);
        // Waits for the rating block, so the details behind the open-on-ratings-site entry have
        // loaded.
        UiWait.until(() -> item.findViewById(R.id.details_kinopoisk).getVisibility() == View.VISIBLE);

        Menu menu = shadowOf(item).getOptionsMenu();
        // Calls onPreparePanel directly, so the entries' visibility reflects the loaded details
        // before it is checked.
        item.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertTrue(menu.findItem(R.id.open_kinopoisk).isVisible());
        assertTrue(menu.findItem(R.id.menu_vcast).isVisible());

        shadowOf(item).clickMenuItem(R.id.menu_share);
        // Share starts a chooser, and the real share Intent is carried in its EXTRA_INTENT.
        Intent share = shadowOf(item).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(INCEPTION, share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(item).clickMenuItem(R.id.open_fsto);
        assertEquals(INCEPTION, shadowOf(item).getNextStartedActivity().getDataString());
        shadowOf(item).clickMenuItem(R.id.open_kinopoisk);
        // The opened address embeds the film id taken from the loaded details.
        assertEquals("http://www.kinopoisk.ru/film/447301/", shadowOf(item).getNextStartedActivity().getDataString());

        // Turning on cast mode sends the next trailer play to the cast app instead of the player.
        shadowOf(item).clickMenuItem(R.id.menu_vcast);
        item.findViewById(R.id.play_trailer).performClick();
        // The cast Intent uses the cast app's action and carries the trailer URL and the poster
        // image as extras.
        Intent cast = shadowOf(item).getNextStartedActivity();
        assertEquals("dkc.video.cast.action.PLAY", cast.getAction());
        assertEquals("http://fs.to/trailers/inception-trailer.mp4", cast.getStringExtra("url"));
        assertEquals("http://fs.to/images/screen/1/45121.jpg", cast.getStringExtra("poster"));
    }
}

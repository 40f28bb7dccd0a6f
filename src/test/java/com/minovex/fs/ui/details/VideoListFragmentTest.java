/*
 * Robolectric tests of the videos tab, which lists videos found by other sources for an item. The
 * tab is reached by switching the item screen's pager to page 1. The test turns sources on and off
 * through preferences and opens the item once so that it finds and keeps its kinopoisk id. It then
 * opens the item again and checks the source names, a row's labels, and the play, download and
 * copy actions reached through the row's click and long-press menus.
 */
package com.minovex.fs.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.minovex.fs.ui.UiWait;
import com.minovex.fs.ui.activities.ItemActivity;
import com.minovex.fs.ui.activities.ItemActivityTest;
import com.minovex.fs.ui.adapters.VideoListAdapter;
import com.minovex.fs.ui.adapters.VideoViewHolder;
import com.minovex.video.utils.PrefsUtils;
import com.minovex.video.utils.downloader.BaseDownloader;
import com.minovex.video.utils.players.BasePlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import dkc.video.fsbox.R;
import dkc.video.services.entities.Video;
import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    /**
     * Switches the pager to page 1, finds the page fragment by the pager's tag and waits until its
     * loading row is gone, which is when the sources have answered.
     */
    private static VideoListFragment videosTab(final ItemActivity item) throws Exception {
        ((ViewPager) item.findViewById(R.id.awesomepager)).setCurrentItem(1);
        final VideoListFragment videos = (VideoListFragment) item.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.awesomepager + ":1");
        final View loading = videos.getView().findViewById(R.id.loading_row);
        UiWait.until(() -> loading.getVisibility() == View.GONE);
        return videos;
    }

    // job 10: with alternative videos on (ex.ua's Russian section too) and tree.tv switched off, the videos tab
    // lists what the other sources find, with source names and qualities; play, download and copy link from it.
    // Moonwalk is asked by the kinopoisk id, which the first opening of the item finds and keeps.
    @Test
    public void listsTheVideosOfTheEnabledSources() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Alternative videos and the extra section are on and one source is off, so the set of
        // source names below reflects these three switches.
        PrefsUtils.putBoolean(app, "enable_alternative_video", true);
        PrefsUtils.putBoolean(app, "enable_tree_video", false);
        PrefsUtils.putBoolean(app, "enable_exru_video", true);
        ItemActivityTest.install("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
        ItemActivityTest.install("com.dv.adm", "com.dv.adm.AEditor");
        BasePlayer.setDefaultPlayer(app, 222);
        BaseDownloader.setDefaultDownloader(app, 332);
        // The first opening finds the kinopoisk id, seen as its view turning visible; finishing it
        // lets the second opening start fresh with the kept id.
        final ItemActivity first = ItemActivityTest.open(ItemActivityTest.INCEPTION);
        UiWait.until(() -> first.findViewById(R.id.details_kinopoisk).getVisibility() == View.VISIBLE);
        first.finish();

        ItemActivity item = ItemActivityTest.open(ItemActivityTest.INCEPTION);
        VideoListFragment videos = videosTab(item);
        // job 26: without the ad-free app the banner place is shown, holding the (unpaid) ad stand-in
        assertEquals(View.VISIBLE, videos.getView().findViewById(R.id.adview).getVisibility());
        RecyclerView list = (RecyclerView) videos.getView().findViewById(R.id.videos_list);
        VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
        // Collects every source name and the index of the "filmix" row; if that row were missing
        // the index would stay -1 and getVideo below would fail.
        Set<String> sources = new HashSet<>();
        int filmix = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Video video = adapter.getVideo(i);
            sources.add(video.getSourceName());
            if (video.getSourceName().equals("filmix"))
                filmix = i;
        }
        assertEquals(new HashSet<>(Arrays.asList("moonwalk", "ofx", "zona", "kino-rex (ok)", "tivio", "filmix", "pirateplayer", "ex.ua RU")), sources);
        Video video = adapter.getVideo(filmix);
        // Measuring and laying out a 1000 by 4000 area gives the rows view holders;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        VideoViewHolder holder = (VideoViewHolder) list.findViewHolderForAdapterPosition(filmix);
        assertEquals(video.getSourceName(), ((TextView) holder.itemView.findViewById(R.id.status)).getText().toString());
        // The subtitle ends with the video's qualities, highest first.
        assertTrue(((TextView) holder.itemView.findViewById(R.id.subtitle)).getText().toString().endsWith("1080p, 720p, 480p"));
        // the row bound again, as a reused one is, to a video with no title nor qualities shows no subtitle
        Video untitled = new Video();
        untitled.setSubtitle("Inception");
        holder.bind(untitled);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.subtitle)).getText().toString());

        // A click on the row opens the quality chooser, and pick(0) plays the first stream.
        holder.itemView.performClick();
        pick(0);
        assertEquals(video.getStreams().get(0).getUrl(), shadowOf(item).getNextStartedActivity().getDataString());
        menu(holder, R.id.file_menu_download);
        // The second quality is picked, so the downloader gets the second stream's address.
        pick(1);
        Intent download = shadowOf(item).getNextStartedActivity();
        assertEquals("com.dv.adm.AEditor", download.getComponent().getClassName());
        assertEquals(video.getStreams().get(1).getUrl(), download.getDataString());
        menu(holder, R.id.file_menu_copyurl);
        pick(0);
        ClipboardManager clipboard = (ClipboardManager) item.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(video.getStreams().get(0).getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Long-presses the row and picks the item of its context menu. */
    private static void menu(VideoViewHolder holder, int id) {
        // The long press opens the row's context menu, which the shadow shows as an alert dialog
        // of MenuItems.
        holder.itemView.performLongClick();
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < menu.getCount(); i++)
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == id) {
                menu.performItemClick(null, i, 0);
                return;
            }
        throw new AssertionError("not in the menu: " + id);
    }

    /**
     * Clicks row "which" of the latest dialog's list, such as the quality chooser.
     */
    private static void pick(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, 0);
    }
}

/*
 * Robolectric tests of the Files tab of an item screen, fed by the stub web server. They walk
 * folders, start play and download intents, use the row and folder context menus, and check a
 * blocked item's notice. chooseApps() runs before each test: it installs packages and stores the
 * default player and downloader codes that the started intents then follow. openFiles() opens the
 * item, switches the pager to page 1 and waits for the first listing, and shown() waits for each
 * later listing. started() consumes one started activity per call, so every assertion reads the
 * intent the step just before it produced.
 */
package com.minovex.fs.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.minovex.fs.entities.Directory;
import com.minovex.fs.entities.Episode;
import com.minovex.fs.entities.HierarchyLevel;
import com.minovex.fs.entities.VideoFile;
import com.minovex.fs.ui.UiWait;
import com.minovex.fs.ui.activities.FSLoginActivity;
import com.minovex.fs.ui.activities.ItemActivity;
import com.minovex.fs.ui.activities.ItemActivityTest;
import com.minovex.video.utils.PrefsUtils;
import com.minovex.video.utils.downloader.BaseDownloader;
import com.minovex.video.utils.players.BasePlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dkc.video.fsbox.R;
import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class FilesFragmentTest {
    /**
     * The item and files fields are set by openFiles(), and every helper below reads them, so each
     * test calls openFiles() first.
     */
    private ItemActivity item;
    private FilesFragment files;

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    // the Files tab is the paid path: the test installs the ad-free app; a player and a downloader are chosen
    @Before
    public void chooseApps() {
        ItemActivityTest.install("dkc.video.noad", null);
        ItemActivityTest.install("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
        ItemActivityTest.install("com.dv.adm", "com.dv.adm.AEditor");
        ItemActivityTest.install("org.example.browser", "org.example.browser.Open", Intent.ACTION_VIEW, "http");
        // The stored default player and downloader codes choose the target of play and download
        // intents; the tests later switch the downloader to 121 and 331, after installing those
        // apps.
        BasePlayer.setDefaultPlayer(RuntimeEnvironment.getApplication(), 222);
        BaseDownloader.setDefaultDownloader(RuntimeEnvironment.getApplication(), 332);
    }

    private void openFiles(String url) throws Exception {
        item = ItemActivityTest.open(url);
        ((ViewPager) item.findViewById(R.id.awesomepager)).setCurrentItem(1);
        files = (FilesFragment) item.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.awesomepager + ":1");
        // Folder loading does not finish at once, so the test waits until the fragment has a
        // non-empty listing.
        UiWait.until(() -> files.getFolderItems() != null && files.getFolderItems().size() > 0);
    }

    /**
     * Waits until the listing has exactly count rows and its first row has the given class and id.
     * After clicking into a folder the first row is a HierarchyLevel with that folder's id (5010,
     * then 5012), while the top listing starts with a Directory; this is how a step down is told
     * from the top.
     */
    private void shown(final Class<?> first, final String firstId, final int count) throws Exception {
        UiWait.until(() -> files.getFolderItems().size() == count && first.isInstance(files.getFolderItems().get(0))
                && files.getFolderItems().get(0).getId().equals(firstId));
    }

    private void click(int position) {
        // A click with a null view goes through the list's item click listener at that position,
        // just as a tap on the row would.
        files.getListView().performItemClick(null, position, 0);
    }

    /** Long-presses the list row and picks the item of its context menu. */
    private void menu(int id, int position) {
        // Idling lets the list lay out its rows, since getChildAt only returns rows that have
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        files.getListView().showContextMenuForChild(files.getListView().getChildAt(position));
        // The shadow shows the context menu as an alert dialog whose list rows are MenuItems, so
        // the loop matches rows by item id.
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < menu.getCount(); i++)
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == id) {
                menu.performItemClick(null, i, 0);
                return;
            }
        // A menu without the item fails the test with its id instead of silently doing nothing.
        throw new AssertionError("not in the menu: " + id);
    }

    /**
     * Clicks row "which" of the latest dialog's list, such as the quality chooser a play or menu
     * action opens.
     */
    private static void pick(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, 0);
    }

    private Intent started() {
        return shadowOf(item).getNextStartedActivity();
    }

    // job 8: a film's folders open; its file has the qualities; play, the player's result (seen, position kept),
    // download, copy link, open on the site, mark seen/unseen, one file and the whole folder; back goes up
    @Test
    public void filmFiles() throws Exception {
        openFiles(ItemActivityTest.INCEPTION);
        // The top listing has 2 rows and starts with the Directory of id 5010.
        shown(Directory.class, "5010", 2);
        // job 26: with the ad-free app installed the banner place stays hidden
        assertEquals(View.GONE, files.getView().findViewById(R.id.adview).getVisibility());
        click(0);
        shown(HierarchyLevel.class, "5010", 2);
        click(1);
        shown(HierarchyLevel.class, "5012", 2);
        VideoFile film = (VideoFile) files.getFolderItems().get(1);
        assertEquals(6, film.getStreams().size());

        click(1);
        Intent play = started();
        assertEquals("http://fs.to/get/play/i4Jd5Qs1FMb7ErtnHkfCvgK_60101.mp4", play.getDataString());
        // The file is set unseen first, so the seen mark checked below can only come from handling
        // the player's result.
        film.setSeen(false);
        // Feeds the play intent back as RESULT_OK, with the same data and a position of 4000. The
        // fragment marks the file seen and keeps the position, so the next play intent carries
        // 4000.
        shadowOf(item).receiveResult(play, Activity.RESULT_OK, new Intent().setData(play.getData()).putExtra("position", 4000));
        assertTrue(((VideoFile) files.getFolderItems().get(1)).isSeen());
        click(1);
        assertEquals(4000, started().getIntExtra("position", 0));

        menu(R.id.file_menu_download, 1);
        pick(0);
        Intent download = started();
        assertEquals("com.dv.adm.AEditor", download.getComponent().getClassName());
        assertEquals("http://fs.to/get/dl/i4Jd5Qs1FMb7ErtnHkfCvgK_60101/Inception.2010.1080p.mkv", download.getDataString());
        // Loader Droid gets the fresh-link address of the chosen quality's own file (job 25)
        ItemActivityTest.install("org.zloy.android.downloader", "org.zloy.android.downloader.Add", "org.zloy.android.downloader.action.ADD_LOADING", "http");
        BaseDownloader.setDefaultDownloader(RuntimeEnvironment.getApplication(), 121);
        menu(R.id.file_menu_download, 1);
        // The second quality is picked here, so the referer ends with fl=60102 rather than the
        // 60101 of the first quality's file.
        pick(1);
        assertTrue(started().getStringExtra("referer").endsWith("fl=60102&o=0"));

        menu(R.id.file_menu_copyurl, 1);
        pick(0);
        ClipboardManager clipboard = (ClipboardManager) item.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the first quality's download address, the same one the downloader
        // received above.
        assertEquals(download.getDataString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(R.id.file_menu_play_website, 1);
        pick(0);
        assertEquals("http://fs.to/video/films/view/i4Jd5Qs1FMb7ErtnHkfCvgK?play&file=60101", started().getDataString());

        menu(R.id.file_menu_unmark_seen, 1);
        assertFalse(film.isSeen());
        menu(R.id.file_menu_mark_seen, 1);
        assertTrue(film.isSeen());
        // The folder menus, opened on the folder row 0, change the seen mark of the file in row 1
        // as well.
        menu(R.id.folder_menu_unmark_all_seen, 0);
        assertFalse(film.isSeen());
        menu(R.id.folder_menu_mark_all_seen, 0);
        assertTrue(film.isSeen());

        // Each back press goes up one level: from the 5012 listing to the 5010 one, and then to
        // the top listing.
        item.onBackPressed();
        shown(HierarchyLevel.class, "5010", 2);
        item.onBackPressed();
        shown(Directory.class, "5010", 2);
    }

    // jobs 8, 9: a logged-in user's serial: seasons and episodes, the playlist on play, episode info from tvdb,
    // several episodes at once to the downloader from the folder menu
    @Test
    public void serialFiles() throws Exception {
        // The test logs in through the login screen and waits for it to finish, so the item is
        // opened as a logged-in user.
        final FSLoginActivity login = Robolectric.setupActivity(FSLoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText("tester");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        UiWait.until(login::isFinishing);
        ItemActivityTest.install("com.dv.get", "com.dv.get.AEditor");
        BaseDownloader.setDefaultDownloader(RuntimeEnvironment.getApplication(), 331);
        // With the playlist enabled, the play intent carries a list of videos as well as the one
        // played.
        PrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), "enable_playlist", true);

        openFiles("http://fs.to/video/serials/i3SxLk8Ph1SherLck-sherlok.html");
        shown(Directory.class, "5040", 1);
        click(0);
        // Opening the folder gives 3 rows: the folder row and two seasons, with "2 сезон" last.
        shown(HierarchyLevel.class, "5040", 3);
        assertEquals("2 сезон", files.getFolderItems().get(2).getName());
        click(1);
        // The new listing is recognised by its first row's id changing to 5041, then checked to
        // have 4 rows.
        UiWait.until(() -> files.getFolderItems().get(0).getId().equals("5041"));
        assertEquals(4, files.getFolderItems().size());
        Episode first = (Episode) files.getFolderItems().get(1);
        assertEquals(1, first.getSeasonNum());
        assertEquals(1, first.getEpisodeNum());

        click(1);
        Intent play = started();
        // The playlist holds 3 videos, while the episode listing has 4 rows with the folder row at
        // index 0.
        assertEquals(3, play.getParcelableArrayExtra("video_list").length);

        menu(R.id.file_menu_info, 1);
        // The episode info dialog is added only after the lookup returns, so the test waits for
        // the fragment tagged "dialog".
        UiWait.until(() -> item.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        EpisodeInfoDialog info = (EpisodeInfoDialog) item.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("Шерлок", info.getArguments().getString("title"));
        assertEquals("Этюд в розовых тонах", ((TextView) info.getDialog().findViewById(R.id.episode_name)).getText().toString());

        menu(R.id.folder_menu_download_multiple, 0);
        // The folder menu's multiple download switches the list to multiple choice, so the two
        // rows checked next are both selected.
        assertEquals(ListView.CHOICE_MODE_MULTIPLE, files.getListView().getChoiceMode());
        files.getListView().setItemChecked(1, true);
        files.getListView().setItemChecked(2, true);
        files.actionMode.getMenu().performIdentifierAction(R.id.menu_download, 0);
        pick(0);
        Intent download = started();
        assertEquals("com.dv.get.AEditor", download.getComponent().getClassName());
        // The selected entries reach the downloader in one extra, separated by "<line>", so two
        // checked rows give two parts.
        assertEquals(2, download.getStringExtra("com.dv.get.ACTION_LIST_ADD").split("<line>").length);
    }

    // job 8: a blocked item's files come with the site's notice
    @Test
    public void blockedFilesShowTheNotice() throws Exception {
        openFiles("http://fs.to/video/films/i7Kp2Vs9ShtrIsl-brat.html");
        // A blocked item still lists its folders, and the notice is shown as a toast.
        assertEquals(item.getString(R.string.blocked_video_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(files.getFolderItems().get(0) instanceof Directory);
    }
}

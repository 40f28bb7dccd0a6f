/*
 * Robolectric tests drive the splash screen through a first start and through a later start after
 * an update. They check the preferences it writes, the service commands it sends and the Home
 * intent it ends with. Each test builds the activity with start(), which runs the lifecycle and
 * then drains the main looper so posted work has finished. startedCommands() and assertHomeOn()
 * both consume the shadow's queues of started intents, so each start can be read only once.
 */
package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.minovex.fs.data.database.LibraryDao;
import com.minovex.fs.entities.Item;
import com.minovex.fs.util.AppPrefs;
import com.minovex.fs.util.BackupUtils;
import com.minovex.video.utils.PrefsUtils;
import com.minovex.video.utils.downloader.BaseDownloader;
import com.minovex.video.utils.players.BasePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The one application context used by the preference helpers, the DAO and the shadow that
     * records started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling the main looper runs the work the activity posted during setup; without it the
        // backup dialog, the preference writes or the Home intent may not exist yet when the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** The commands of the services the start asked for. */
    private List<String> startedCommands() {
        List<String> commands = new ArrayList<>();
        // Pops started service intents until the shadow returns null, which empties the queue.
        // Each intent becomes "Class:command", with the regex dropping everything up to the last
        // dot, so ".services.UpdatesService" with command "get_news" gives
        // "UpdatesService:get_news".
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            commands.add(i.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":" + i.getStringExtra("command"));
        return commands;
    }

    private void assertHomeOn(SplashActivity splash, int category) {
        // Only the next started activity is read, so Home must be the first activity started since
        // the last read.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The default of -1 makes a missing extra fail against every category, including 0.
        assertEquals(category, home.getIntExtra("category", -1));
        assertTrue(splash.isFinishing());
    }

    // job 1: the first start picks the installed player and downloader, checks news and updates, migrates the
    // settings, schedules the favourites sync and goes on to Home on the default category
    @Test
    public void firstStartPicksInstalledAppsAndGoesHome() {
        ItemActivityTest.install("com.mxtech.videoplayer.ad", null);
        ItemActivityTest.install("org.zloy.android.downloader", null);
        SplashActivity splash = start();
        assertEquals(222, BasePlayer.getDefaultPlayer(app));
        assertEquals(121, BaseDownloader.getDefaultDownloader(app));
        // The start stores version 77 as launched, so the later tests reset it (to 0 or 70) before
        // starting to choose which path runs.
        assertEquals(77, (int) AppPrefs.getLaunchedAppVersion(app));
        assertEquals(Arrays.asList("UpdatesService:get_news", "UpdatesService:get_updates",
                "FavoritesSyncService:syncWatchedEpisodes", "FavoritesSyncService:updateAuth"), startedCommands());
        assertHomeOn(splash, 0);
    }

    // job 1: a backup found on the first start is offered; declining keeps the empty database, restoring brings
    // the backup's favourites back; either way Home follows
    @Test
    public void firstStartOffersTheBackup() {
        // The favourite is written, saved into a backup and then cleared from the live table, so
        // only a restore can bring it back.
        Item item = PrefsTest.brat();
        new LibraryDao(app).addFavorite(item);
        assertTrue(BackupUtils.backupDatabase(app));
        new LibraryDao(app).clearFavorites();

        // Negative runs first, so declining is seen on an empty database and the positive pass
        // then restores from the same backup.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // Each pass stored the current version, so it is reset to 0 to make the next start a
            // first start again.
            AppPrefs.setLaunchedAppVersion(app, 0);
            SplashActivity splash = start();
            // While the backup dialog is open the splash has not finished and has not moved on.
            assertFalse(splash.isFinishing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, new LibraryDao(app).isFavoriteItem(item));
            assertHomeOn(splash, 0);
        }
    }

    // job 1: a later start after an update from version 70 migrates the settings, schedules the sync and opens
    // the start section chosen in the settings
    @Test
    public void laterStartMigratesSettings() {
        AppPrefs.setLaunchedAppVersion(app, 70);
        // The stored string "2" reaches the Home intent as the integer category 2 that
        // assertHomeOn checks.
        PrefsUtils.putString(app, "default_screen", "2");
        SplashActivity splash = start();
        assertEquals(77, (int) AppPrefs.getLaunchedAppVersion(app));
        assertTrue(AppPrefs.isChangelogShown(app));
        assertTrue(AppPrefs.isAlternativeVideoEnabled(app));
        assertEquals("fl_list", PrefsUtils.getString(app, "prefsFilmsLayout", ""));
        // No player app is installed in this test, so the default player stays 0.
        assertEquals(0, BasePlayer.getDefaultPlayer(app));
        assertEquals(Arrays.asList("UpdatesService:get_news", "UpdatesService:get_updates",
                "FavoritesSyncService:syncWatchedEpisodes", "FavoritesSyncService:updateAuth"), startedCommands());
        assertHomeOn(splash, 2);
    }
}

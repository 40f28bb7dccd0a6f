/*
 * Drives the app's launch under Robolectric to check the news and update flow against the StubWeb
 * catalog. Each test sets the catalog's update version relative to the installed version code.
 * startApp then runs the splash screen, runs any UpdatesService intents by hand, and collects the
 * screens they open by class. The install test presses the dialog's positive button, checks the
 * backup and the download request, and then fakes a finished download to see the installer start.
 */
package com.minovex.video.utils.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.minovex.fs.data.database.LibraryDao;
import com.minovex.fs.ui.activities.HomeActivity;
import com.minovex.fs.ui.activities.SplashActivity;
import com.minovex.fs.util.BackupUtils;
import com.minovex.video.ui.InfoDialog;
import com.minovex.video.ui.InstallUpdateDialog;
import com.minovex.video.utils.DeviceInfo;
import com.minovex.video.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class UpdatesServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read from the package under test, so the checks hold whatever version code the build
     * carries; the tests set the catalog's version one above or one below it.
     */
    private final int appVersion = DeviceInfo.getVersionCode(app);
    private JsonObject update;
    private int catalogVersion;

    @Before
    public void setUp() throws Exception {
        // The tests edit the catalog's "update" object in place; its original version is kept here
        // so tearDown can put it back.
        update = StubWeb.start().catalog().root.getAsJsonObject("update");
        catalogVersion = update.get("version").getAsInt();
    }

    @After
    public void tearDown() {
        // Writes back the version read in setUp, so a test's edit does not outlive that test in
        // this object.
        update.addProperty("version", catalogVersion);
    }

    /** Starts the app from its launcher screen and runs the news and update checks it started: the screens they open, by class. */
    private Map<String, Intent> startApp() {
        // setup() runs create, start and resume, so whatever SplashActivity starts on launch is
        // queued on the shadow application before the loops below.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Robolectric only records started services. Each UpdatesService intent is therefore run
        // here by creating the service and calling onHandleIntent on the test thread; other
        // services are taken off the queue and ignored.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (UpdatesService.class.getName().equals(i.getComponent().getClassName()))
                Robolectric.buildService(UpdatesService.class, i).create().get().onHandleIntent(i);
        Map<String, Intent> screens = new HashMap<>();
        // Drains every started activity, so a later startApp sees none of these. HomeActivity is
        // left out of the map, and a later start of the same class replaces the earlier one under
        // its name.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            if (!HomeActivity.class.getName().equals(i.getComponent().getClassName())) screens.put(i.getComponent().getClassName(), i);
        return screens;
    }

    // jobs 23, 24: the start shows the news item for this version and the install dialog of a newer version;
    // the next start shows neither: the news was seen, the update file names an older version
    @Test
    public void startShowsNewsOnceAndANewerVersion() {
        // One above the installed version code, so the catalog offers a newer build and the
        // install dialog should open next to the news item.
        update.addProperty("version", appVersion + 1);
        Map<String, Intent> screens = startApp();
        assertEquals(2, screens.size());
        Intent news = screens.get(InfoDialog.class.getName());
        assertEquals("Сериалы в HD", news.getStringExtra("title"));
        assertEquals("http://fs.to/video/serials/", news.getStringExtra("action"));
        Intent install = screens.get(InstallUpdateDialog.class.getName());
        // The dialog's url is the updates base joined with the catalog's file name, and its text
        // is the catalog's description, so both follow the catalog data rather than fixed strings.
        assertEquals("http://updates.example/FSVideoBox/" + update.get("file").getAsString(), install.getStringExtra("url"));
        assertEquals(update.get("description").getAsString(), install.getStringExtra("text"));

        // With the catalog one version below the app, and the news item already opened once, the
        // second launch must open no screen at all.
        update.addProperty("version", appVersion - 1);
        assertEquals(0, startApp().size());
    }

    // job 23: install backs the database up and downloads the package; the finished download starts the installer
    @Test
    public void installBacksUpDownloadsAndStartsTheInstaller() throws Exception {
        new LibraryDao(app); // the user's database
        update.addProperty("version", appVersion + 1);
        Intent dialog = startApp().get(InstallUpdateDialog.class.getName());
        // The dialog activity is started with the intent startApp captured, so it gets the same
        // url and text extras.
        Robolectric.buildActivity(InstallUpdateDialog.class, dialog).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the paused main looper runs whatever the click posted, so the backup and the
        // download request are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BackupUtils.hasBackup());

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(PrefsUtils.getLong(app, "app_download_id", -1));
        assertEquals(dialog.getStringExtra("url"), shadowOf(request).getUri().toString());
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());

        // An activity that views content URIs of the APK type is registered, so the install intent
        // has a matching activity in the shadow package manager.
        ComponentName packageInstaller = new ComponentName("com.android.packageinstaller", "InstallStart");
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        apk.addDataScheme("content");
        apk.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(packageInstaller);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(packageInstaller, apk);
        // The request is marked successful before the completion broadcast, so anything that
        // queries the download status sees it finished.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer's data must be the URI DownloadManager gives for this download id, not the
        // remote url, and its type must be the APK MIME type.
        assertEquals(dm.getUriForDownloadedFile(PrefsUtils.getLong(app, "app_download_id", -1)), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }
}

package com.minovex.video.utils.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.minovex.video.ui.InfoDialog;
import com.minovex.video.ui.InstallUpdateDialog;
import com.minovex.video.utils.DeviceInfo;
import com.minovex.video.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class UpdatesServiceTest {
    private static final String NEWS = "http://updates.example/FSVideoBox/app-news.json";
    private static final String UPDATES = "http://updates.example/FSVideoBox/fs_updates.json";
    private final Application app = RuntimeEnvironment.getApplication();
    private JsonObject update;

    @Before
    public void setUp() throws Exception {
        update = StubWeb.start().catalog().root.getAsJsonObject("update");
    }

    /** Runs the service on the intent the app started. */
    private Intent runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UpdatesService.class, intent).create().get().onHandleIntent(intent);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newerVersionOpensInstallDialog() {
        int appVersion = DeviceInfo.getVersionCode(app);
        update.addProperty("version", appVersion + 1);
        UpdatesService.checkUpdates(app, UPDATES, "");

        Intent dialog = runStartedService();
        assertEquals(InstallUpdateDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("http://updates.example/FSVideoBox/" + update.get("file").getAsString(), dialog.getStringExtra("url"));
        assertEquals(update.get("description").getAsString(), dialog.getStringExtra("text"));

        update.addProperty("version", appVersion);
        UpdatesService.checkUpdates(app, UPDATES, "");
        assertNull(runStartedService());
    }

    @Test
    public void installDownloadsTheUpdateAfterTheBackupEvent() {
        Intent intent = new Intent(app, InstallUpdateDialog.class)
                .putExtra("text", "fixes").putExtra("title", "update").putExtra("url", "http://updates.example/FSVideoBox/u.apk");
        Robolectric.buildActivity(InstallUpdateDialog.class, intent).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("EVENT_APP_UPDATE", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("event"));
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(PrefsUtils.getLong2(app, "app_download_id", -1));
        assertEquals("http://updates.example/FSVideoBox/u.apk", shadowOf(request).getUri().toString());
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
    }

    @Test
    public void newsItemIsShownOnce() {
        UpdatesService.checkNews(app, NEWS, "fs", 13);
        Intent dialog = runStartedService();
        assertEquals(InfoDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Сериалы в HD", dialog.getStringExtra("title"));
        assertEquals("http://fs.to/video/serials/", dialog.getStringExtra("action"));

        UpdatesService.checkNews(app, NEWS, "fs", 13);
        assertNull(runStartedService());
    }
}

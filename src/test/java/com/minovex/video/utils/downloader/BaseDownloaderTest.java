/*
 * Checks how BaseDownloader picks and runs a downloader under Robolectric. With no saved choice,
 * the default resolves to SystemDownloader, and its request is read back from the shadow
 * DownloadManager through the id saved in preferences. LoaderDroidDownloader instead sends a
 * broadcast, which the test captures from the shadow application.
 */
package com.minovex.video.utils.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.minovex.video.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDownloaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutChoiceTheSystemDownloadManagerGetsIt() {
        BaseDownloader downloader = BaseDownloader.createDownloader(BaseDownloader.getDefaultDownloader(app), app);
        assertTrue(downloader instanceof SystemDownloader);

        downloader.download("http://fs.to/get/dl/film.mp4", "Film.mp4");

        // The id is read back from the "app_download_id" preference; -1 appears only if download
        // saved nothing, and then the request lookup below comes back empty.
        long id = PrefsUtils.getLong(app, "app_download_id", -1);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals("http://fs.to/get/dl/film.mp4", shadowOf(request).getUri().toString());
        // Only the end of the destination is checked, so the directory the downloader picks can
        // change, but the file name must be kept as given.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Film.mp4"));
    }

    // a multi-download hands each file to Loader Droid's receiver as a broadcast
    @Test
    public void loaderDroidGetsASilentDownloadByBroadcast() {
        // The receiver and its filter must be registered with the shadow package manager, because
        // an empty Robolectric package manager resolves nothing for this action and an http URI.
        IntentFilter filter = new IntentFilter("org.zloy.android.downloader.action.ADD_LOADING");
        filter.addDataScheme("http");
        ComponentName receiver = new ComponentName("org.zloy.android.downloader", "org.zloy.android.downloader.AddReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, filter);

        // enqueueDownload must report true, and its broadcast must be the first one the shadow
        // application recorded, since get(0) reads it.
        assertTrue(new LoaderDroidDownloader(app).enqueueDownload("http://fs.to/get/dl/film.mp4", "Film.mp4", null, null, true));

        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("http://fs.to/get/dl/film.mp4", sent.getDataString());
        assertEquals("WIFI_ONLY", sent.getStringExtra("allowed_connection"));
        // The new-task flag, which an activity start from a non-activity context needs, must stay
        // off on this broadcast intent.
        assertFalse((sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}

package com.minovex.video.utils.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;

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

        long id = PrefsUtils.getLong2(app, "app_download_id", -1);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals("http://fs.to/get/dl/film.mp4", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Film.mp4"));
    }
}

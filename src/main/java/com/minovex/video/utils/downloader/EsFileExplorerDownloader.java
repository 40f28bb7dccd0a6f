/*
 * Sends the URL to one fixed activity of a single external package through an explicit VIEW
 * intent, with the MIME type guessed from the URL. The destination name is not used, and
 * availability only means that package is installed.
 */
package com.minovex.video.utils.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.minovex.video.utils.MediaUtils;
import com.minovex.video.utils.StringUtils;
import com.minovex.video.utils.UiUtils;


public class EsFileExplorerDownloader extends BaseDownloader {

    private final String packageName = "com.estrongs.android.pop";

    public EsFileExplorerDownloader(Context context) {
        super(context);
    }

    @Override
    public boolean isAvailable() {
        return StringUtils.isAppInstalled(packageName, contextRef.get());
    }

    @Override
    public boolean download(String downloadUrl, String destFileName) {
        boolean queued = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Because the component is explicit, startActivitySafely's resolve check returns false
            // if that activity is missing. It also returns false when the context has been
            // collected.
            intent.setComponent(new ComponentName(packageName,
                    "com.estrongs.android.pop.app.BrowserDownloaderActivity"
            ));
            intent.setDataAndType(Uri.parse(downloadUrl), MediaUtils.getMimeType(downloadUrl));
            queued = contextRef.get() != null
                    && UiUtils.startActivitySafely(contextRef.get(), intent);
        } catch (Exception ignored) {
        }
        return queued;
    }

    @Override
    public String getTitle() {
        return "ES File Explorer";
    }
}

/*
 * Queues downloads in an external app through its custom ADD_LOADING action. When a directory is
 * given, the intent is sent as a broadcast restricted to Wi-Fi; otherwise the app's activity is
 * started so the user handles the download there.
 */
package com.minovex.video.utils.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.minovex.video.R;
import com.minovex.video.utils.StringUtils;
import com.minovex.video.utils.UiUtils;

import java.io.File;

public class LoaderDroidDownloader extends BaseDownloader {

    public LoaderDroidDownloader(Context context) {
        super(context);
    }

    @Override
    public boolean isAvailable() {
        return StringUtils.isAppInstalled("org.zloy.android.downloader", contextRef.get());
    }

    @Override
    public boolean download(String url, String filename) {
        // A null directory makes silent false, so download always starts the activity.
        return downloadToDirectory(url, filename, null);
    }

    public boolean downloadToDirectory(String url, String filename, String directory) {
        // silent is true exactly when a directory is given.
        return enqueueDownload(url, filename, directory, null, !TextUtils.isEmpty(directory));
    }

    public boolean enqueueDownload(String downloadUrl, String destFilename, String directory,
                                   String referer, boolean silent) {
        boolean queued = false;
        try {
            Intent intent = new Intent(
                    "org.zloy.android.downloader.action.ADD_LOADING");
            intent.setData(Uri.parse(downloadUrl));
            // The name and referer extras are added only when longer than three characters.
            if (destFilename != null && destFilename.length() > 3) {
                intent.putExtra("name", destFilename);
            }
            if (referer != null && referer.length() > 3) {
                intent.putExtra("referer", referer);
            }
            // Creates the directory if it is missing. Through downloadToDirectory, silent and an
            // empty directory never occur together, so use_default_directory is sent only when
            // enqueueDownload is called directly.
            if (!TextUtils.isEmpty(directory)) {
                File dir = new File(directory);
                if (!dir.exists())
                    dir.mkdirs();
                intent.putExtra("directory", directory);
            } else {
                if (silent)
                    intent.putExtra("use_default_directory", true);
            }
            if (contextRef.get() != null) {
                if (silent) {
                    intent.putExtra("allowed_connection", "WIFI_ONLY");
                    // The broadcast path returns true only if at least one receiver matched.
                    queued = UiUtils.sendBroadcastSafely(contextRef.get(), intent);
                } else
                    queued = UiUtils.startActivitySafely(contextRef.get(), intent);
            }
        } catch (Exception ignored) {
        }
        return queued;
    }

    public void openDownloadPage() {
        // Opens the install page address taken from a string resource.
        UiUtils.openUrl(contextRef.get(), contextRef.get().getString(R.string.LOADER_DROID_DOWNLOAD_URL));
    }

    @Override
    public String getTitle() {
        return "Loader Droid";
    }
}

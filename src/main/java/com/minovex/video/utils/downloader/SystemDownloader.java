/*
 * Downloads through Android's DownloadManager. download passes the base class directory to
 * downloadToDirectory, which picks a file name and calls enqueueDownload. enqueueDownload builds
 * the request, creates the destination folder and enqueues it, saves the download id under
 * "app_download_id" and can then open the system downloads screen. downloadApk uses the same path
 * with the APK MIME type and a cache folder.
 */
package com.minovex.video.utils.downloader;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.minovex.video.R;
import com.minovex.video.utils.DeviceInfo;
import com.minovex.video.utils.PrefsUtils;
import com.minovex.video.utils.UiUtils;

import java.io.File;

public class SystemDownloader extends BaseDownloader {

    public SystemDownloader(Context context) {
        super(context);
    }

    @Override
    public boolean isAvailable() {
        // DownloadManager first appeared in API level 9, Gingerbread.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    @Override
    public boolean download(String url, String filename) {
        return downloadToDirectory(url, filename, getDirectory());
    }

    public boolean downloadToDirectory(String url, String filename, String directory) {
        boolean result = false;
        try {
            // Without a name longer than three characters, the text after the last '/' is used, so
            // "h/a/clip.mp4" gives "clip.mp4". Any exception, including one from a null URL,
            // returns false.
            String name = filename != null && filename.length() > 3 ? filename :
                    url.substring(url.lastIndexOf('/') + 1);
            result = enqueueDownload(url, directory, name, null, true);
        } catch (Exception ignored) {
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean enqueueDownload(String url, String path, String filename,
                                   String mimeType, boolean showMgr) {
        Request request = new Request(Uri.parse(url));
        if (!TextUtils.isEmpty(mimeType))
            request.setMimeType(mimeType);
        // An empty path falls back to a folder named after the app label inside the public
        // Downloads directory.
        if (TextUtils.isEmpty(path)) {
            File publicDownloads = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String appLabel = DeviceInfo.getAppLabel(contextRef.get());
            path = new File(publicDownloads, appLabel).getAbsolutePath();
        }
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();
        // The file name is appended to the folder's file URI as a single encoded path segment.
        request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(dir), filename));
        // allowScanningByMediaScanner and setNotificationVisibility need API level 11, so older
        // devices keep the default notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // With showMgr, the file is made visible to the media scanner and the notification
            // stays after completion; otherwise the notification shows only while the download
            // runs.
            if (showMgr) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            } else
                request.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
        }

        Context context = contextRef.get();
        boolean queued = false;
        // If the context has been collected, nothing is enqueued and the method returns false.
        if (context != null) {
            request.setTitle(filename);
            DownloadManager dm = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = dm.enqueue(request);
            // Only the latest id is kept; each enqueue overwrites the previous one.
            PrefsUtils.putLong(context, "app_download_id", downloadId);
            queued = true;
            if (showMgr) {
                Intent intent = new Intent();
                intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                // With showMgr, the result reports whether the downloads screen opened, even
                // though the download was already enqueued.
                queued = UiUtils.startActivitySafely(context, intent);
            }
        }
        return queued;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean downloadApk(String url) {
        try {
            String name = url.substring(url.lastIndexOf('/') + 1);
            // Uses Universal Image Loader's cache directory as the target folder and passes
            // showMgr as true.
            String path = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(contextRef.get()).getAbsolutePath();
            return enqueueDownload(url, path, name, "application/vnd.android.package-archive", true);
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public String getTitle() {
        // The title is empty when the context has been collected.
        return contextRef.get() != null
                ? contextRef.get().getString(R.string.android_download_manager) : "";
    }
}

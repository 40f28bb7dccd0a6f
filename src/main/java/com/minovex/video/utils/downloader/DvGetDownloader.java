/*
 * Hands a download to an external app by sending an explicit VIEW intent to the ".AEditor"
 * activity of its package, using the pro package when it is installed. download always takes the
 * downloadInBrowser path, which sends the URL as data with a file-name extra. downloadToDirectory
 * instead calls openInEditor with a list entry and a target directory when the installed version
 * is new enough. Subclasses change the behaviour by overriding the package-name getters and
 * isVersionSupported.
 */
package com.minovex.video.utils.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.minovex.video.utils.MediaUtils;
import com.minovex.video.utils.StringUtils;
import com.minovex.video.utils.UiUtils;

import java.io.File;

public class DvGetDownloader extends BaseDownloader {

    /**
     * These fields are read only through getPackageName and getProPackageName, so a subclass's
     * overrides of those getters decide which package every intent targets.
     */
    private final String packageName = "com.dv.get";
    private final String proPackageName = "com.dv.get.pro";

    public DvGetDownloader(Context context) {
        super(context);
    }

    protected String getPackageName() {
        return packageName;
    }

    protected String getProPackageName() {
        return proPackageName;
    }

    protected String getActivePackageName() {
        // When both packages are installed, the pro package wins.
        return isProInstalled() ? getProPackageName() : getPackageName();
    }

    @Override
    public boolean isAvailable() {
        return isProInstalled()
                || StringUtils.isAppInstalled(getPackageName(), contextRef.get());
    }

    public boolean isProInstalled() {
        return StringUtils.isAppInstalled(getProPackageName(), contextRef.get());
    }

    @Override
    public boolean download(String url, String endName) {
        // Passing a null directory makes downloadToDirectory's condition false, so this always
        // goes through downloadInBrowser.
        return downloadToDirectory(url, endName, null);
    }

    public boolean downloadToDirectory(String url, String endName, String directory) {
        // newer versions accept a list entry with the file name and target directory
        return isVersionSupported(contextRef.get()) && !TextUtils.isEmpty(directory) &&
                endName != null && endName.length() > 3
                ? openInEditor(String.format("%s<info>%s<line>", url, endName), directory)
                : downloadInBrowser(url, endName);
    }

    @Override
    public String getTitle() {
        return "DVGet";
    }

    public boolean openInEditor(String source, String path) {
        boolean opened = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Targets the ".AEditor" activity of the active package explicitly, so no chooser is
            // shown and the intent fails if that activity does not exist.
            intent.setComponent(new ComponentName(getActivePackageName(),
                    getActivePackageName() + ".AEditor"));
            intent.setAction(Intent.ACTION_VIEW);
            if (!TextUtils.isEmpty(path)) {
                File dir = new File(path);
                // Creates the directory before passing it, ignoring whether mkdirs succeeds. The
                // path extra is added only when a path is given.
                if (!dir.exists())
                    dir.mkdirs();
                intent.putExtra("com.dv.get.ACTION_LIST_PATH", path);
            }
            intent.putExtra("com.dv.get.ACTION_LIST_OPEN", false);
            // A source of three characters or fewer is not added as a list entry, and the intent
            // is still sent.
            if (source != null && source.length() > 3) {
                intent.putExtra("com.dv.get.ACTION_LIST_ADD", source);
            }
            opened = UiUtils.startActivitySafely(contextRef.get(), intent);
        } catch (Exception ignored) {
        }
        return opened;
    }

    public boolean downloadInBrowser(String downloadUrl, String destFileName) {
        boolean queued = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(getActivePackageName(),
                    getActivePackageName() + ".AEditor"));
            intent.setAction(Intent.ACTION_VIEW);
            // Adds the file-name extra only when the name is longer than three characters. The
            // intent's MIME type is guessed from the URL.
            if (destFileName != null && destFileName.length() > 3) {
                intent.putExtra("com.android.extra.filename", destFileName);
            }
            intent.setDataAndType(Uri.parse(downloadUrl),
                    MediaUtils.getMimeType(downloadUrl));
            // Returns false when the context has been collected.
            queued = contextRef.get() != null
                    && UiUtils.startActivitySafely(contextRef.get(), intent);
        } catch (Exception ignored) {
        }
        return queued;
    }

    public boolean isVersionSupported(Context c) {
        boolean result = false;
        // Checks for the package only if isAvailable passes. If the package is removed between the
        // two calls, the NameNotFoundException gives false.
        if (isAvailable()) {
            try {
                int remoteVersion = c.getPackageManager().getPackageInfo(getActivePackageName(), 0).versionCode;
                if (remoteVersion >= 36703)
                    result = true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return result;
    }

}

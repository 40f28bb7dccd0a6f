/*
 * Forms the common base for download handlers: each instance holds its Context only weakly plus an
 * optional target directory. Static helpers map a numeric id to an implementation and store or
 * read the default id in shared preferences. A caller creates an instance with createDownloader,
 * can check isAvailable, and then calls download.
 */
package com.minovex.video.utils.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.minovex.video.R;
import com.minovex.video.utils.MediaUtils;
import com.minovex.video.utils.PrefsUtils;
import com.minovex.video.utils.UiUtils;

import java.lang.ref.WeakReference;

public abstract class BaseDownloader {

    /**
     * Held weakly so a downloader does not keep an Activity alive; get() may return null once the
     * context is collected, and subclasses check for that.
     */
    protected final WeakReference<Context> contextRef;
    /**
     * Null until setDirectory is called; in the code here, only SystemDownloader.download reads
     * it, and an empty value there means the public downloads folder.
     */
    private String directory = null;

    public BaseDownloader(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public abstract boolean isAvailable();

    public abstract boolean download(String downloadUrl, String destFileName);

    public abstract String getTitle();

    public static boolean openWithChooser(Context c, String url) {
        boolean result = false;
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            // The MIME type comes from MediaUtils.getMimeType. The method returns false when
            // nothing can handle the chooser intent or any step throws.
            i.setDataAndType(Uri.parse(url), MediaUtils.getMimeType(url));
            result = UiUtils.startActivitySafely(c, Intent.createChooser(i,
                    c.getResources().getText(R.string.download_with)));
        } catch (Exception ignored) {
        }
        return result;
    }

    // 121: Loader Droid, 221: ES File Explorer, 331: DVGet, 332: ADM, 441: system download manager
    public static BaseDownloader createDownloader(int type, Context c) {
        BaseDownloader result = null;
        // An id not listed in the switch leaves the result null, so callers must check for null.
        switch (type) {
            case 121:
                result = new LoaderDroidDownloader(c);
                break;
            case 221:
                result = new EsFileExplorerDownloader(c);
                break;
            case 331:
                result = new DvGetDownloader(c);
                break;
            case 332:
                result = new AdmDownloader(c);
                break;
            case 441:
                result = new SystemDownloader(c);
                break;
        }
        return result;
    }

    public static boolean isValidDownloaderId(int id) {
        // Accepts any positive id except the system download manager's, so 0 and the unset marker
        // -1 are rejected as well.
        return id > 0 && id != 441;
    }

    public static int getDefaultDownloader(Context context) {
        String value = PrefsUtils.getString(context, "default_downloader", "-1");
        // The id is stored as a string. The unset marker "-1" becomes 441 from Gingerbread on and
        // 0 below it. Any other non-numeric value makes parseInt throw NumberFormatException.
        return value.equals("-1") ?
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? 441 : 0)
                : Integer.parseInt(value);
    }

    public static void setDefaultDownloader(Context context, int value) {
        SharedPreferences.Editor prefs = PrefsUtils.getDefaultPreferences(context).edit();
        // Stored as a string to match what getDefaultDownloader parses; apply() writes
        // asynchronously.
        prefs.putString("default_downloader", Integer.toString(value));
        prefs.apply();
    }

    public static int[] getDownloaderIds() {
        return new int[]{121, 331, 332, 221, 441};
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}

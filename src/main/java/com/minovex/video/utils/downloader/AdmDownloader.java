/*
 * Reuses its parent's explicit-intent download flow unchanged and overrides only the two package
 * names, the title and the minimum installed version needed for the directory-aware list-entry
 * path.
 */
package com.minovex.video.utils.downloader;

import android.content.Context;
import android.content.pm.PackageManager;

import com.minovex.video.R;
import com.minovex.video.utils.UiUtils;

public class AdmDownloader extends DvGetDownloader {

    private final String packageName = "com.dv.adm";
    private final String proPackageName = "com.dv.adm.pay";

    public AdmDownloader(Context context) {
        super(context);
    }

    @Override
    protected String getPackageName() {
        return packageName;
    }

    @Override
    protected String getProPackageName() {
        return proPackageName;
    }

    @Override
    public String getTitle() {
        return "Advanced Download Manager";
    }

    public void openInstallPage() {
        // Takes the install page address from a string resource and opens it through openUrl.
        UiUtils.openUrl(contextRef.get(), contextRef.get().getString(R.string.ADM_DOWNLOAD_URL));
    }

    @Override
    public boolean isVersionSupported(Context c) {
        boolean result = false;
        if (isAvailable()) {
            try {
                int remoteVersion = c.getPackageManager().getPackageInfo(getActivePackageName(), 0).versionCode;
                // Reads the versionCode of the package chosen by getActivePackageName, which
                // prefers the pro package. A value of 36600 or above enables openInEditor in
                // downloadToDirectory.
                if (remoteVersion >= 36600)
                    result = true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return result;
    }

}

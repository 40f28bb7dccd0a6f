/*
 * Picks a directory for app files, preferring a named subdirectory of the external app storage and
 * otherwise the internal cache directory.
 */
package com.minovex.video.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class StorageDirs {
    public static File getStorageDir(Context context, String dirName)
    {
        // Use the app's external files directory, falling back to the cache directory.
        File file = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && hasStoragePermission(context)) ?
                new File(context.getExternalFilesDir(null), dirName) : null;
        // The fallback happens when storage is not mounted, the permission is missing, or the
        // subdirectory neither exists nor can be created; it ignores dirName.
        if (file == null || !file.exists() && !file.mkdirs()) {
            file = context.getCacheDir();
        }
        return file;
    }

    private static boolean hasStoragePermission(Context context) {
        return (context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
    }
}

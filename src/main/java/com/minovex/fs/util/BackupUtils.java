/*
 * Copies the app database and its preferences to two files in a "FSVideoBox" folder under external
 * storage, and restores them from there. Only the database step decides the boolean result of each
 * call.
 */
package com.minovex.fs.util;

import android.content.Context;
import android.os.Environment;

import com.minovex.fs.data.database.FsDatabaseHelper;
import com.minovex.video.utils.PrefsUtils;

import java.io.File;
import java.io.IOException;

public class BackupUtils {
    public static boolean backupDatabase(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "FSVideoBox");
        if (!dir.exists())
            dir.mkdir();
        File backupDb = new File(dir, "db_backup.fsdb");
        File backupPref = new File(dir, "backup.fsbkp");
        boolean dbOk = false;
        try {
            // The preference backup runs only after the database backup returns without an
            // exception. An IOException from either is printed and leaves the result as it stood,
            // which is true if the database step had already finished.
            dbOk = new FsDatabaseHelper(context).backupToFile(context, backupDb.getPath());
            PrefsUtils.backupToFile(context, backupPref);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return dbOk;
    }

    public static boolean restoreDatabase(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "FSVideoBox");
        File backupDb = new File(dir, "db_backup.fsdb");
        File backupPref = new File(dir, "backup.fsbkp");
        boolean dbOk = false;
        try {
            dbOk = new FsDatabaseHelper(context).restoreFromBackup(context, backupDb.getPath());
            // A database restore does not need the preference file; preferences are restored only
            // when that file is present.
            if (backupPref.exists())
                PrefsUtils.restoreFromFile(context, backupPref);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return dbOk;
    }

    /**
     * Checks only the database file, not the preference file.
     */
    public static boolean hasBackup() {
        File dir = new File(Environment.getExternalStorageDirectory(), "FSVideoBox");
        File backupDb = new File(dir, "db_backup.fsdb");
        return backupDb.exists();
    }
}

/*
 * The test checks where getStorageDir puts a named folder. Before external storage is usable it
 * returns the app's cache dir itself. After storage is mounted and write permission granted, it
 * returns a subfolder of the external files dir and creates it.
 */
package com.minovex.video.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageDirsTest {
    @Test
    public void usesExternalFolderOnlyWithStoragePermission() {
        Application app = RuntimeEnvironment.getApplication();
        // Without a mounted external storage or the permission, the name is not appended; the
        // cache dir itself is returned.
        assertEquals(app.getCacheDir(), StorageDirs.getStorageDir(app, "images"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        File dir = StorageDirs.getStorageDir(app, "images");
        assertEquals(new File(app.getExternalFilesDir(null), "images"), dir);
        // The directory exists after the call, so getStorageDir creates it rather than only
        // building the path.
        assertEquals(true, dir.isDirectory());
    }
}

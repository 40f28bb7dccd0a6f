package com.minovex.fs.data.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class FileContentProviderTest {

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    // job 25: a downloader asks for a fresh link of one file; the folder is reloaded and the stream of that file,
    // in the asked form (o=1: the optimized mp4), answered
    @Test
    public void answersTheFreshStreamUrlOfAFile() {
        FileContentProvider provider = Robolectric.setupContentProvider(FileContentProvider.class, "dkc.video.fsbox.files");
        Cursor cursor = provider.query(FileContentProvider.buildItemUri("i4Jd5Qs1FMb7ErtnHkfCvgK", "5012", "60102", true),
                null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("http://fs.to/get/play/i4Jd5Qs1FMb7ErtnHkfCvgK_60102.mp4", cursor.getString(0));
        // an item gone from the site: its folder is answered with an error, and no link
        assertNull(provider.query(FileContentProvider.buildItemUri("i0GoneFromSite", "5012", "60102", true), null, null, null, null));
    }
}

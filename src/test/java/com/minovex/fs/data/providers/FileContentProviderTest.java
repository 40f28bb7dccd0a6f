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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
        // The answered link joins the item id and the file id: "i4Jd5Qs1FMb7ErtnHkfCvgK" and
        // "60102" give ".../i4Jd5Qs1FMb7ErtnHkfCvgK_60102.mp4".
        Cursor cursor = provider.query(FileContentProvider.buildItemUri("i4Jd5Qs1FMb7ErtnHkfCvgK", "5012", "60102", true),
                null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("http://fs.to/get/play/i4Jd5Qs1FMb7ErtnHkfCvgK_60102.mp4", cursor.getString(0));
        // an item gone from the site: its folder is answered with an error, and no link
        assertNull(provider.query(FileContentProvider.buildItemUri("i0GoneFromSite", "5012", "60102", true), null, null, null, null));
    }

    // a backdrop's download breaks off midway: what came is passed on, and both the download's stream and
    // the pipe's end are closed, so its reader isn't left waiting
    @Test
    public void aBrokenCopyClosesBothStreams() throws Exception {
        // Array cells, because the anonymous streams can't assign captured locals.
        final boolean[] closed = {false, false};
        InputStream download = new InputStream() {
            int left = 3;
            @Override public int read() throws IOException {
                // Three reads succeed, then the fourth throws. The copy must keep "aaa" and still
                // close both ends.
                if (left-- <= 0) throw new IOException("connection reset");
                return 'a';
            }
            @Override public void close() {
                closed[0] = true;
            }
        };
        ByteArrayOutputStream pipeEnd = new ByteArrayOutputStream() {
            @Override public void close() {
                closed[1] = true;
            }
        };
        StreamCopyThread copy = new StreamCopyThread(download, pipeEnd);
        copy.start();
        // Joining the thread makes its writes and closes visible to the assertions below.
        copy.join();
        assertEquals("aaa", pipeEnd.toString());
        assertTrue(closed[0] && closed[1]);
    }
}

/*
 * Checks TivioApi search and details against StubWeb, where the details page's player gives three
 * videos. It also runs TivioDetailsConverter directly on a small page whose player holds a single
 * file.
 */
package dkc.video.services.tivio;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit.mime.TypedByteArray;

@RunWith(RobolectricTestRunner.class)
public class TivioApiTest {

    @Before
    public void setUp() throws Exception {
        web.StubWeb.start();
    }

    @Test
    public void searchAndDetailsWithUppodPlaylist() {
        TivioApi api = new TivioApi();
        List<TivioItem> items = api.search("Inception 2010").toBlocking().single();
        assertEquals(1, items.size());
        assertEquals("Начало", items.get(0).getName());

        TivioDetails details = api.getDetails(items.get(0).getId()).toBlocking().single();
        assertEquals("Начало", details.getName());
        assertEquals("HDRip", details.getQuality());
        assertEquals(3, details.getVideo().size());
        assertEquals("1080p", details.getVideo().get(0).getQualityLabel());
        // The first video is labelled 1080p and named after its file, 1080p.mp4.
        assertEquals("1080p.mp4", details.getVideo().get(0).getName());
    }

    @Test
    public void uppodWithSingleFileGivesOneStream() throws Exception {
        // The page holds only what the converter reads here: the dle-content block, a post title,
        // a player div and the script that builds the player with a single file field.
        String page = "<div id='dle-content'>\n<div class=\"post-title\"><h1>X</h1></div>\n<div class=\"player\"></div>\n"
                + "<script>\nthis.player = new Uppod({m:\"video\",file:\"http://h/v.mp4\"});\n</script>\n";
        // The page is encoded as windows-1251 bytes; the second argument to parseDetails is null.
        TivioDetails details = new TivioDetailsConverter().parseDetails(new TypedByteArray("text/html", page.getBytes("windows-1251")), null);
        assertEquals(1, details.getVideo().size());
        // The one video's url is the file value taken from the script as it stands.
        assertEquals("http://h/v.mp4", details.getVideo().get(0).getUrl());
    }
}

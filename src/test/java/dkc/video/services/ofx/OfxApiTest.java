/*
 * Checks the OfxApi chain against StubWeb. Search finds one item, and its id gives details with
 * name, quality and translation. The details' player url then gives six streams, with a 1080 mp4
 * stream first and a 480 flv stream last.
 */
package dkc.video.services.ofx;

import static org.junit.Assert.assertEquals;

import dkc.video.services.entities.VideoStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfxApiTest {

    @Before
    public void setUp() throws Exception {
        web.StubWeb.start();
    }

    @Test
    public void searchDetailsAndPlayerStreamsHtml5First() {
        OfxApi api = new OfxApi();
        List<OfxItem> items = api.searchItems("Inception 2010").toBlocking().single();
        assertEquals(1, items.size());
        assertEquals("Начало", items.get(0).getName());

        // getDetails needs only the search item's id.
        OfxItemDetails details = api.getDetails(items.get(0).getId()).toBlocking().single();
        assertEquals("Начало", details.getName());
        assertEquals("HDRip", details.getQuality());
        assertEquals("Дублированный", details.getTranslation());

        // Streams come from the player url held in the details, not from the item id.
        List<VideoStream> streams = api.getVideoStreams(details.getPlayerUrl()).toBlocking().single();
        assertEquals(6, streams.size());
        assertEquals(1080, streams.get(0).getQuality());
        assertEquals(true, streams.get(0).getUrl().endsWith(".mp4"));
        assertEquals(480, streams.get(5).getQuality());
        assertEquals(true, streams.get(5).getUrl().endsWith(".flv"));
    }
}

/*
 * Checks the RexApi chain against StubWeb. Search gives an item, its id gives details with one
 * player url, and that url gives three streams. A player url on an unknown host gives no streams.
 */
package dkc.video.services.kinorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dkc.video.services.entities.VideoStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RexApiTest {

    @Before
    public void setUp() throws Exception {
        web.StubWeb.start();
    }

    @Test
    public void searchDetailsAndOkStreams() {
        RexApi api = new RexApi();
        List<RexItem> items = api.search("Начало").toBlocking().single();
        assertEquals(1, items.size());
        assertEquals("Начало (2010)", items.get(0).getName());

        RexItemDetails details = api.getDetails(items.get(0).getId()).toBlocking().single();
        // The details must carry back the id they were asked for, matching the search item.
        assertEquals(items.get(0).getId(), details.getId());
        assertEquals("Начало", details.getName());
        assertEquals(1, details.getPlayerUrls().size());
        assertTrue(details.getPlayerUrls().get(0).startsWith("http://m.ok.ru/video/"));

        // Streams are fetched by the player url itself, and the first stream's url is that player
        // url with a path and a query added.
        List<VideoStream> streams = api.getStreams(details.getPlayerUrls().get(0)).toBlocking().single();
        assertEquals(3, streams.size());
        // the links' queries come HTML-escaped in the page
        assertEquals(details.getPlayerUrls().get(0) + "/1080.mp4?type=1080&ct=0", streams.get(0).getUrl());
    }

    @Test
    public void unknownPlayerGivesNoStreams() {
        // An unknown player is not an error: the call still emits a single empty list.
        assertEquals(0, new RexApi().getStreams("http://example.com/player/1").toBlocking().single().size());
    }
}

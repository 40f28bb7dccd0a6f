/*
 * Checks the StepashkaApi chain against StubWeb. Search finds one item, and its id gives details
 * with an alternative name and quality. Loading streams by the details' player id then gives one
 * url.
 */
package dkc.video.services.stepashka;

import static org.junit.Assert.assertEquals;

import dkc.video.services.entities.VideoStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepashkaApiTest {

    @Before
    public void setUp() throws Exception {
        web.StubWeb.start();
    }

    @Test
    public void searchDetailsAndDecodedPlayerFile() {
        StepashkaApi api = new StepashkaApi();
        List<StepashkaItem> items = api.search("Начало Inception 2010").toBlocking().single();
        assertEquals(1, items.size());
        assertEquals("Начало / Inception (2010)", items.get(0).getName());

        StepashkaItemDetails details = api.getDetails(items.get(0).getId()).toBlocking().single();
        assertEquals("Inception", details.getAlternativeName());
        assertEquals("HDRip", details.getQuality());
        // The player id equals the search item's id, so loadVideoStreams is reached here with the
        // id that search gave.
        assertEquals(items.get(0).getId(), details.getPlayerId());

        List<VideoStream> streams = api.loadVideoStreams(details.getPlayerId()).toBlocking().single();
        assertEquals(1, streams.size());
        // The stream url carries details.getId(), the id read from the details, followed by
        // /1080.mp4.
        assertEquals("http://pirateplayer.com/video/" + details.getId() + "/1080.mp4", streams.get(0).getUrl());
    }
}

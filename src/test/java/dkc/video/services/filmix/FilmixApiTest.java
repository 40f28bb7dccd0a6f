/*
 * Checks FilmixApi.search against StubWeb. A hit yields one Video with title, source name and
 * streams ordered from the highest quality down. A query with no hit yields an empty list rather
 * than an error.
 */
package dkc.video.services.filmix;

import static org.junit.Assert.assertEquals;

import dkc.video.services.entities.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilmixApiTest {

    @Before
    public void setUp() throws Exception {
        web.StubWeb.start();
    }

    @Test
    public void searchGivesTheFirstHitsVideoOneStreamAQualityBestFirst() {
        List<Video> videos = new FilmixApi().search("Начало Inception 2010").toBlocking().single();
        assertEquals(1, videos.size());
        Video v = videos.get(0);
        assertEquals("Начало", v.getTitle());
        assertEquals("filmix", v.getSourceName());
        assertEquals(3, v.getStreams().size());
        // Streams run best first: index 0 is 1080 and the last of the three, index 2, is 480.
        assertEquals(1080, v.getStreams().get(0).getQuality());
        assertEquals("http://filmix.net/s/100/Inception_1080.mp4", v.getStreams().get(0).getUrl());
        assertEquals(480, v.getStreams().get(2).getQuality());
    }

    @Test
    public void nothingFoundGivesAnEmptyList() {
        // single() succeeds here, so a search with no hit must still emit one empty list rather
        // than complete with nothing.
        assertEquals(0, new FilmixApi().search("Несуществующий 1900").toBlocking().single().size());
    }
}

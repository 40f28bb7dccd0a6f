/*
 * Checks MoonwalkApi.getVideo by id against StubWeb. The first id gives two videos, the first
 * titled, not downloadable and carrying HLS streams. The second id gives none.
 */
package dkc.video.services.moonwalk;

import static org.junit.Assert.assertEquals;

import dkc.video.services.entities.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoonwalkApiTest {

    @Before
    public void setUp() throws Exception {
        web.StubWeb.start();
    }

    @Test
    public void filmByKinopoiskIdGivesOneVideoATranslationWithHlsVariants() {
        // getVideo emits videos one at a time, so toList gathers them before single reads the
        // list.
        List<Video> videos = new MoonwalkApi(RuntimeEnvironment.getApplication()).getVideo("447301").toList().toBlocking().single();
        assertEquals(2, videos.size());
        Video v = videos.get(0);
        assertEquals("Начало", v.getTitle());
        assertEquals("moonwalk", v.getSourceName());
        assertEquals(false, v.isDownloadable());
        // AUTO, then the variants by bandwidth: 1080, 720, 480
        assertEquals(4, v.getStreams().size());
        assertEquals("AUTO", v.getStreams().get(0).getQualityLabel());
        // Splitting the first stream url on "/" gives the scheme, an empty piece, the host,
        // "video" and then, at index 4, the segment after it. The 1080 variant must sit under that
        // same segment.
        assertEquals("http://moonwalk.cc/video/" + v.getStreams().get(0).getUrl().split("/")[4] + "/1080/index.m3u8", v.getStreams().get(1).getUrl());
        assertEquals("480p 1440kbps", v.getStreams().get(3).getQualityLabel());
    }

    @Test
    public void serialsAreLeftOut() {
        // count() turns the stream into one number, so zero means getVideo emitted nothing but
        // still completed.
        assertEquals(0, (int) new MoonwalkApi(RuntimeEnvironment.getApplication()).getVideo("502838").count().toBlocking().single());
    }
}

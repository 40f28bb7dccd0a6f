/*
 * Checks ZonaApi against StubWeb. searchByKpId and search by name must lead to the same
 * mobi_link_id. getVideo by that id then gives a title with a high-quality and a low-quality url,
 * and it works for a second id as well.
 */
package dkc.video.services.zona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZonaApiTest {

    @Before
    public void setUp() throws Exception {
        web.StubWeb.start();
    }

    @Test
    public void searchByKpIdOrNameThenVideoFromJsonpOrJson() {
        ZonaApi api = new ZonaApi();
        List<ZonaFilm> films = api.searchByKpId("447301").toBlocking().single();
        assertEquals(1, films.size());
        assertEquals("Начало", films.get(0).name_rus);
        assertEquals(2010, films.get(0).year);
        // Both searches must agree on mobi_link_id, the key getVideo takes as a decimal string.
        assertEquals(films.get(0).mobi_link_id, api.search("Начало / Inception").toBlocking().single().get(0).mobi_link_id);

        ZonaVideo video = api.getVideo(Long.toString(films.get(0).mobi_link_id)).toBlocking().single();
        assertEquals("Начало", video.title);
        assertTrue(video.url.endsWith("/1080.mp4"));
        // url carries the 1080 file and lqUrl the 480 one.
        assertTrue(video.lqUrl.endsWith("/480.mp4"));

        // a serial's video comes as plain JSON, its opening brace first
        ZonaFilm serial = api.searchByKpId("502838").toBlocking().single().get(0);
        assertEquals("Шерлок", api.getVideo(Long.toString(serial.mobi_link_id)).toBlocking().single().title);
    }
}

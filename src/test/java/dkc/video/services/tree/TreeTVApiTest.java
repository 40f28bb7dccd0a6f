/*
 * Checks TreeTVApi against StubWeb. It covers search by title and page number, and film details
 * with genres, director, cast and videos grouped in lists. It also covers a film with no poster, a
 * serial whose lists are seasons of episodes, and the paging of search results.
 */
package dkc.video.services.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dkc.video.services.entities.Episode;
import dkc.video.services.entities.Film;
import dkc.video.services.entities.FilmDetails;
import dkc.video.services.entities.Season;
import dkc.video.services.entities.Video;
import dkc.video.services.entities.VideosList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TreeTVApiTest {
    TreeTVApi api;

    @Before
    public void setUp() throws Exception {
        web.StubWeb.start();
        // Built anew for each test from the Robolectric application, after StubWeb has started.
        api = new TreeTVApi(RuntimeEnvironment.getApplication());
    }

    @Test
    public void searchesFilmAndReadsItsPageWithStreamsByQuality() {
        // The second argument is the results page, counted from 1.
        List<Film> films = api.search("Начало / Inception", 1).toBlocking().single();
        assertEquals(1, films.size());
        Film film = films.get(0);
        assertEquals("Начало", film.getTitle());
        // The year comes as a string, "2010".
        assertEquals("2010", film.getYear());

        FilmDetails details = api.getFilmDetails(film.getId()).toBlocking().single();
        assertEquals("Начало", details.getTitle());
        assertEquals(film.getId(), details.getId());
        assertEquals(3, details.getGenres().size());
        assertEquals(1, details.getDirector().size());
        assertEquals(4, details.getCast().size());
        // Two video lists; the first, titled Дубляж, holds videos whose three streams run from
        // 1080 down to 480.
        assertEquals(2, details.getVideo().size());
        VideosList dub = details.getVideo().get(0);
        assertEquals("Дубляж", dub.getTitle());
        Video video = dub.getVideos().get(0);
        assertEquals(3, video.getStreams().size());
        assertEquals(1080, video.getStreams().get(0).getQuality());
        assertEquals(480, video.getStreams().get(2).getQuality());
        // Stream urls are absolute, under the site's /video/ path.
        assertTrue(video.getStreams().get(0).getUrl().startsWith("http://tree.tv/video/"));
    }

    @Test
    public void filmWithoutPosterHasNoPosterUrl() {
        Film film = api.search("Queen: Live at Wembley", 1).toBlocking().single().get(0);
        assertNull(film.getPosterUrl());
        // A film without a poster still gets a positive id, and its details also give null for the
        // poster.
        assertTrue(film.getId() > 0);
        assertNull(api.getFilmDetails(film.getId()).toBlocking().single().getPosterUrl());
    }

    @Test
    public void serialFoldersAreSeasonsOfEpisodes() {
        Film serial = api.search("Шерлок", 1).toBlocking().single().get(0);
        FilmDetails details = api.getFilmDetails(serial.getId()).toBlocking().single();
        VideosList first = details.getVideo().get(0);
        // For a serial the lists are Season instances and their videos are Episode instances, so
        // the casts here hold.
        assertTrue(first instanceof Season);
        assertEquals(3, first.getVideos().size());
        Episode e2 = (Episode) first.getVideos().get(1);
        // Index 1 is episode 2, so episodes come in order, and the title joins season and episode
        // as "Сезон 1 Серия 2".
        assertEquals(2, e2.getEpisode());
        assertEquals("Сезон 1 Серия 2", e2.getTitle());
        assertEquals(2, e2.getStreams().size());
        assertEquals(720, e2.getStreams().get(0).getQuality());
    }

    @Test
    public void searchPagesByCatalogPageSize() {
        // "e" stands in five original titles; page 2 holds what page 1 could not
        int first = api.search("e", 1).toBlocking().single().size();
        int second = api.search("e", 2).toBlocking().single().size();
        // Page 1 full at 4 means a page size of 4, so of five matches at least one must spill onto
        // page 2.
        assertEquals(4, first);
        assertTrue(second > 0);
    }
}

package dkc.video.services.kp;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KPServiceTest {
    KPService service;

    @Before
    public void setUp() throws Exception {
        web.StubWeb.start();
        service = new KPService(RuntimeEnvironment.getApplication());
    }

    @Test
    public void searchSuggestsFilmsBestFirst() {
        List<KPFilm> films = service.search4("Inception").toBlocking().single();
        assertEquals(1, films.size());
        assertEquals("447301", films.get(0).id);
        assertEquals("Начало", films.get(0).rus);
        assertEquals("first", films.get(0).type);
    }

    @Test
    public void ratingsXmlIsReadWithVotesAndFilmId() {
        KPRatings ratings = service.getRatings("447301").toBlocking().single();
        assertEquals("447301", ratings.filmId);
        assertEquals(8.66f, ratings.kp_rating.rating, 0.001);
        assertEquals(8.8f, ratings.imdb_rating.rating, 0.001);
        assertEquals(15680, ratings.kp_rating.votes);
    }
}

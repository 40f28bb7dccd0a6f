package com.minovex.video.services.tvdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class TvdbServiceTest {
    // a show is matched by its name and first year, another year finds none (an episode's info: FilesFragmentTest)
    @Test
    public void matchesAShowByItsFirstYear() throws Exception {
        // The stub web server has to be running before the service makes any request.
        StubWeb.start();
        TvdbService service = new TvdbService(RuntimeEnvironment.getApplication(), "ru");
        assertEquals(176941, service.findShow("Шерлок", "2010").getId());
        // A later year for the same name gives null, so the first year is part of the match and
        // not only a tie-breaker.
        assertNull(service.findShow("Шерлок", "2011"));
    }
}

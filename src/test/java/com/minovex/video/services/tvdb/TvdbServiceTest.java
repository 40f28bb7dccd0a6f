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
    @Test
    public void looksUpEpisodeOfShow() throws Exception {
        StubWeb.start();
        TvdbService service = new TvdbService(RuntimeEnvironment.getApplication(), "ru");

        Show show = service.findShow("Шерлок", "2010");
        assertEquals(176941, show.getId());
        assertNull(service.findShow("Шерлок", "2011"));

        Episode episode = service.findEpisode(Integer.toString(show.getId()), 2, 3);
        assertEquals("Рейхенбахский водопад", episode.getName());
        assertEquals(2, episode.getSeason());
        assertEquals(3, episode.getEpisode());
        assertEquals("2012-01-15", episode.getFirstAired());
    }
}

/*
 * Checks that parseSeasonEpisode returns {season, episode} from a mark in either letter case,
 * inside a longer file name too, and returns null when there is no mark.
 */
package com.minovex.video.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SeasonEpisodeParserTest {
    @Test
    public void findsSeasonAndEpisodeMarkAnywhere() {
        assertArrayEquals(new int[]{1, 2}, SeasonEpisodeParser.parseSeasonEpisode("s01e02"));
        assertArrayEquals(new int[]{2, 13}, SeasonEpisodeParser.parseSeasonEpisode("Sherlock.S02E13.720p.mkv"));
        assertNull(SeasonEpisodeParser.parseSeasonEpisode("Sherlock.720p.mkv"));
    }
}

package com.minovex.video.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeasonEpisodeParser {
    /**
     * Case-insensitive, and the first match wins. "Show.S02E10.mkv" gives {2, 10}.
     */
    private static final Pattern SEASON_EPISODE = Pattern.compile("s(\\d+)e(\\d+)", Pattern.CASE_INSENSITIVE);

    // {season, episode} of a "s01e02" mark anywhere in the text, or null
    public static int[] parseSeasonEpisode(String text) {
        if (text == null)
            return null;
        Matcher m = SEASON_EPISODE.matcher(text);
        if (!m.find())
            return null;
        // A run of digits too long for an int throws NumberFormatException.
        return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }
}

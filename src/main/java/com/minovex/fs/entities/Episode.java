/*
 * Video file that also carries an episode number and a season number, both 0 until set; the two
 * string constants name the matching storage columns.
 */
package com.minovex.fs.entities;

public class Episode extends VideoFile {
    public static final String SEASON_COL = "SEASON_COL";
    public static final String EPISODE_COL = "EPISODE_COL";


    private int episodeNum = 0;
    private int seasonNum = 0;


    public int getEpisodeNum() {
        return episodeNum;
    }

    public void setEpisodeNum(int episodeNum) {
        this.episodeNum = episodeNum;
    }

    public int getSeasonNum() {
        return seasonNum;
    }

    public void setSeasonNum(int seasonNum) {
        this.seasonNum = seasonNum;
    }

}

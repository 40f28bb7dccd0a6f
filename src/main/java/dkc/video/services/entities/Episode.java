/*
 * A Video that also carries season and episode numbers; both stay 0 until set.
 */
package dkc.video.services.entities;

/**
 * Серия сезона
 */
public class Episode extends Video {
    private int season;
    private int episode;

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setSeason(int season) {
        this.season = season;
    }
}

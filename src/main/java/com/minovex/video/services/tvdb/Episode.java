/*
 * Holds one episode record filled field by field through setters: season and episode numbers,
 * title, banner image path, language, overview text, first-air date and rating. It is
 * Serializable, so whole instances can go through Java object serialization.
 */
package com.minovex.video.services.tvdb;

import java.io.Serializable;

/**
 * An episode of a show on TheTvDB.
 */
public class Episode implements Serializable {
    private int id;
    /**
     * Season number, and below it the episode number within that season; both stay 0 until set.
     */
    private int season;
    private int episode;
    private String name;
    private String banner;
    private String language;
    private String overview;
    /**
     * The date is kept as the string it was set with and is never parsed.
     */
    private String firstAired;
    /**
     * The rating is kept as a string, so nothing here checks that it is numeric or enforces a
     * range.
     */
    private String rating;

    public void setId(int id) {
        this.id = id;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getFirstAired() {
        return firstAired;
    }

    public void setFirstAired(String firstAired) {
        this.firstAired = firstAired;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}

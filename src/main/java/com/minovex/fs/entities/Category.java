/*
 * Describes one browsable catalogue section: a display name, a path-style URL, an icon resource
 * id, optional genre and year filter modes, a sort order and whether a random pick is offered. The
 * section's remote identifier and whether it lists series are both derived from the URL, so
 * changing the URL changes both results.
 */
package com.minovex.fs.entities;

import java.io.Serializable;

public class Category implements Serializable {

    private String name;
    private String url;
    private int iconId;
    private String genresMode;
    private String yearsMode;
    private int order = 0;
    private int id = 0;
    private boolean hasRandom = false;

    public Category(int id, int order, String name, String url, int iconId, String genresMode, String yearsMode, boolean hasRandom) {
        this.name = name;
        this.url = url;
        this.iconId = iconId;
        this.genresMode = genresMode;
        this.yearsMode = yearsMode;
        this.order = order;
        this.id = id;
        this.hasRandom = hasRandom;
    }

    /**
     * Short form for a section with no genre or year filter modes; both stay null and the random
     * option is off.
     */
    public Category(int id, int order, String name, String url, int iconId) {
        this(id, order, name, url, iconId, null, null, false);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Removes every "/video/" and then every remaining slash from the URL, so "/video/films/"
     * becomes "films". A null URL, "/", a URL not starting with a slash, or "/video/" yields null.
     */
    public String getFSCategoryId() {
        if (getUrl() != null && getUrl().startsWith("/") && getUrl().length() > 1) {
            String id = getUrl().replace("/video/", "").replace("/", "");
            if (id.length() > 0)
                return id;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getGenresMode() {
        return genresMode;
    }

    public void setGenresMode(String genresMode) {
        this.genresMode = genresMode;
    }

    public String getYearsMode() {
        return yearsMode;
    }

    public void setYearsMode(String yearsMode) {
        this.yearsMode = yearsMode;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isSerials() {
        return url.contains("serials/") || url.contains("tvshow/");
    }

    public boolean isHasRandom() {
        return hasRandom;
    }

    public void setHasRandom(boolean hasRandom) {
        this.hasRandom = hasRandom;
    }
}

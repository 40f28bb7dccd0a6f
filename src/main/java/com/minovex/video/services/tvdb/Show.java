/*
 * Plain holder for one series search hit: a numeric id, a name, alternate names and a first-air
 * date. ShowSearchHandler fills it one field at a time.
 */
package com.minovex.video.services.tvdb;

/**
 * A show found on TheTvDB.
 */
public class Show {
    /**
     * Stays 0 when the search reply gave no id that parses as an integer.
     */
    private int id;
    private String name;
    /**
     * Alternate names, kept as one raw string without splitting.
     */
    private String alias;
    private String firstAired;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getFirstAired() {
        return firstAired;
    }

    public void setFirstAired(String firstAired) {
        this.firstAired = firstAired;
    }
}

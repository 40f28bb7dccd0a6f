/*
 * One favourites list of the site: a numeric id, a title used for its tab, and the key sent as the
 * list's section parameter.
 */
package com.minovex.fs.entities;

public class FavCategory {

    private int id;
    private String title;
    private String key;

    public FavCategory(int id, String title, String key) {
        this.id = id;
        this.title = title;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Serializable titled link. toString returns the title, so the object shows as its title wherever
 * it is converted to a string, such as in an ArrayAdapter.
 */
package com.minovex.fs.entities;

import java.io.Serializable;

public class ItemsRef implements Serializable {

    private String title;
    private String url;

    public ItemsRef(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return title;
    }
}

/*
 * Item extended with cast and description text. Both start as empty strings, so reads give ""
 * rather than null until a setter is called.
 */
package com.minovex.fs.entities;

public class ItemListDetail extends Item {

    private String starring = "";
    private String description = "";

    public String getStarring() {
        return starring;
    }

    public void setStarring(String starring) {
        this.starring = starring;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

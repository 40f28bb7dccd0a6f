/*
 * Serializable folder item with a quality label, set to an empty string at construction, and a
 * season number defaulting to 0; Directory and HierarchyLevel extend it.
 */
package com.minovex.fs.entities;

import java.io.Serializable;

public class FSDirectoryItem extends FSFolderItem implements Serializable {

    private String quality;
    private int seasonNum = 0;

    public FSDirectoryItem() {
        super();
        quality = "";
    }


    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public int getSeasonNum() {
        return seasonNum;
    }

    public void setSeasonNum(int seasonNum) {
        this.seasonNum = seasonNum;
    }


}

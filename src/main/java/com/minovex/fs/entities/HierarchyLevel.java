/*
 * Lightweight copy of a directory's name, id, season number and quality, kept together with the
 * name of its parent folder.
 */
package com.minovex.fs.entities;

public class HierarchyLevel extends FSDirectoryItem {

    private String parentFolder;

    public HierarchyLevel() {

    }

    /**
     * Copies only those four values; the directory's children and other state are not kept.
     */
    public HierarchyLevel(Directory directory, String parentFolder) {
        this.parentFolder = parentFolder;
        setName(directory.getName());
        setId(directory.getId());
        setSeasonNum(directory.getSeasonNum());
        setQuality(directory.getQuality());
    }

    public String getParentFolder() {
        return parentFolder;
    }

    public void setParentFolder(String parentFolder) {
        this.parentFolder = parentFolder;
    }
}

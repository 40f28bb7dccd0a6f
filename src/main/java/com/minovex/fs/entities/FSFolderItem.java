/*
 * Serializable base for entries of a folder listing: an id and a display name, both null until
 * set. Subtypes add the data specific to their kind.
 */
package com.minovex.fs.entities;

import java.io.Serializable;

public class FSFolderItem implements Serializable {

    private String id;
    private String name;

    public FSFolderItem() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

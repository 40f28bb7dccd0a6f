/*
 * Serializable reference with an optional id, a name and an optional thumbnail.
 */
package dkc.video.services.entities;

import java.io.Serializable;

/**
 * Ссылка на жанр, режиссёра или актёра
 */
public class FilmRef implements Serializable {
    private String id;
    private String name;
    private String thumbnail;

    /**
     * Leaves id null, for references known only by name.
     */
    public FilmRef(String name) {
        this.name = name;
    }

    public FilmRef(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The thumbnail can only be set after construction.
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}

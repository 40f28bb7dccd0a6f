/*
 * Serializable film entry from a list or search: two numeric ids, a title and an original title, a
 * poster URL, a category, an adult flag, free-text info, a year, a quality and genre references.
 * Year and quality are kept as unvalidated text.
 */
package dkc.video.services.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Фильм из списка или поиска (tree.tv, ex.ua)
 */
public class Film implements Serializable {
    private long id;
    /**
     * A second numeric id, kept apart from id.
     */
    private long kpId;
    private String title;
    private String originalTitle;
    private String posterUrl;
    private String category;
    /**
     * False until set.
     */
    private boolean adult;
    private String info;
    private String year;
    private String quality;
    /**
     * Starts empty and has no setter; callers add genres to the live list that getGenres returns.
     */
    private List<FilmRef> genres = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKpId(long kpId) {
        this.kpId = kpId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public List<FilmRef> getGenres() {
        return genres;
    }
}

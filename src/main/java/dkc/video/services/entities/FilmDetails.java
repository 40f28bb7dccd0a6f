/*
 * Adds detail-page data to a film entry: trailer, country, description, two ratings, video
 * folders, and director and cast references. The director and cast lists start empty and are
 * filled through their getters. The video list is null until setVideo is called.
 */
package dkc.video.services.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * Страница фильма tree.tv: описание, люди, рейтинги и папки видео
 */
public class FilmDetails extends Film {
    private String trailer;
    private String country;
    private String description;
    /**
     * Both ratings default to 0.0, which looks the same as a real zero rating.
     */
    private double imdbRating;
    private double kpRating;
    private List<VideosList> video;
    private List<FilmRef> director = new ArrayList<>();
    private List<FilmRef> cast = new ArrayList<>();

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public List<VideosList> getVideo() {
        return video;
    }

    public void setVideo(List<VideosList> video) {
        this.video = video;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<FilmRef> getDirector() {
        return director;
    }

    public List<FilmRef> getCast() {
        return cast;
    }

    public void setImdbRating(double imdbRating) {
        this.imdbRating = imdbRating;
    }

    public void setKpRating(double kpRating) {
        this.kpRating = kpRating;
    }
}

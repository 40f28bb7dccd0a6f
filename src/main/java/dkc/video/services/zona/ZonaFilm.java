package dkc.video.services.zona;

import java.io.Serializable;

/**
 * Serializable record of one film from the search index. Gson fills fields by name, so names such
 * as name_rus and backdrop_id must match the JSON keys.
 */
public class ZonaFilm implements Serializable {
    public long id;
    public int year;
    public boolean serial;
    public String description;
    public float rating;
    public String country;
    public String country_id;
    public String genreId;
    public String name_id;
    public long backdrop_id;
    public long mobi_link_id;
    public int runtime;
    public String name_rus;
    public String name_original;
}

/*
 * Serializable holder for one kinopoisk.ru search suggestion, with every field kept as a raw
 * string.
 */
package dkc.video.services.kp;

import java.io.Serializable;

public class KPFilm implements Serializable {
    public String id;
    public String link;
    public String is_serial;
    public String year;
    public String ur_rating;
    public String name;
    public String rus;
    public String type;
}

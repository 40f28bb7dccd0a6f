package dkc.video.services.kp;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class KPRatings implements Serializable {
    public String filmId;

    @Element(name = "kp_rating", required = false)
    public KPRatings$KPRating kp_rating;

    @Element(name = "imdb_rating", required = false)
    public KPRatings$KPRating imdb_rating;
}

/*
 * Simple XML mapping for a kinopoisk.ru rating document, holding an optional Kinopoisk rating and
 * an optional IMDb rating. Each rating is read from an element's text, with its vote count taken
 * from the num_vote attribute.
 */
package dkc.video.services.kp;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class KPRatings implements Serializable {
    /**
     * Not mapped from the XML; KPService fills it in after parsing.
     */
    public String filmId;

    /**
     * Marked optional, so a document without this element leaves the field null instead of failing
     * the parse.
     */
    @Element(name = "kp_rating", required = false)
    public KPRating kp_rating;

    @Element(name = "imdb_rating", required = false)
    public KPRating imdb_rating;

    @Root
    public static class KPRating implements Serializable {
        @Text
        public float rating;
        @Attribute(
            name = "num_vote"
        )
        public long votes;
    }
}

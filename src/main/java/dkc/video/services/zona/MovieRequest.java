/*
 * Holds a parsed JSON search reply whose film list sits under response.docs.
 */
package dkc.video.services.zona;

import java.io.Serializable;
import java.util.List;

public class MovieRequest implements Serializable {
    public MovieResponse response;
    public class MovieResponse implements Serializable {
        public List<ZonaFilm> docs;
    }
}

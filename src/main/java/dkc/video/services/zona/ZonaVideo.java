package dkc.video.services.zona;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable record of one video's data, filled by Gson from the 24video reply.
 */
public class ZonaVideo implements Serializable {
    public String title;
    public String info;
    public String url;
    public String lqUrl;
    public List<String> images;
    public String duration;
}

/*
 * Holds one entry of the service's video search result.
 */
package dkc.video.services.moonwalk;

import java.io.Serializable;

public class MoonwalkVideo implements Serializable {
    // entry of /api/videos.json

    public String token;
    public String type;
    public String title_ru;
    public String title_en;
    public String kinopoisk_id;
    public String iframe_url;
    public String last_episode_time;
    public String translator_id;
    public String translator;

    /**
     * True only for type "serial", ignoring case. A null type counts as a film.
     */
    public boolean isShow() {
        return "serial".equalsIgnoreCase(type);
    }
}

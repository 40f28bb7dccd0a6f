/*
 * Groups videos under an id and title, both null until set; the video list starts empty and has no
 * setter, so callers add to the list getVideos() returns.
 */
package dkc.video.services.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Папка видео (перевод или сезон)
 */
public class VideosList implements Serializable {
    private String id;
    private String title;
    private List<Video> videos = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Video> getVideos() {
        return videos;
    }
}

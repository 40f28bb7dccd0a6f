/*
 * Extends TivioItem with quality, year, poster and a list of VideoStream. Unlike the lists in the
 * other entities, the stream list starts null, so getVideo() returns null until setVideo is
 * called.
 */
package dkc.video.services.tivio;

import dkc.video.services.entities.VideoStream;

import java.util.List;

public class TivioDetails extends TivioItem {
    private String quality;
    private String year;
    private String poster;
    private List<VideoStream> video;

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public List<VideoStream> getVideo() {
        return video;
    }

    public void setVideo(List<VideoStream> video) {
        this.video = video;
    }
}

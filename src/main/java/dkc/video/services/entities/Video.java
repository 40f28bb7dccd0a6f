/*
 * Serializable video with display texts, a source name, a downloadable flag that defaults to true,
 * and its playable streams. Two summaries are computed over the streams. The stream list starts
 * empty, and setStreams replaces it as a whole.
 */
package dkc.video.services.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Видео стороннего источника: название, подзаголовок, имя источника и список ссылок
 */
public class Video implements Serializable {
    private String id;
    private String title;
    private String subtitle;
    private String sourceName;
    private boolean downloadable = true;
    private List<VideoStream> streams = new ArrayList<>();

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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public List<VideoStream> getStreams() {
        return streams;
    }

    public void setStreams(List<VideoStream> streams) {
        // The list must not be null, because getQuality and getQualitiesLine iterate it without a
        // check.
        this.streams = streams;
    }

    // лучшее качество среди ссылок
    public int getQuality() {
        // Starting from 0, the highest stream quality wins, and no streams gives 0. For example,
        // streams of 480 and 720 give 720.
        int quality = 0;
        for (VideoStream stream : streams)
            if (stream.getQuality() > quality) quality = stream.getQuality();
        return quality;
    }

    // качества ссылок через запятую: "720p, 480p"
    public String getQualitiesLine() {
        List<String> labels = new ArrayList<>();
        for (VideoStream stream : streams) {
            // A stream's own label comes first; otherwise a positive quality becomes a label, so
            // 720 gives "720p". A stream with neither adds nothing.
            String label = !TextUtils.isEmpty(stream.getQualityLabel()) ? stream.getQualityLabel()
                    : stream.getQuality() > 0 ? stream.getQuality() + "p" : null;
            // Duplicate labels are dropped, and first-seen order is kept.
            if (label != null && !labels.contains(label)) labels.add(label);
        }
        // No labels gives an empty string.
        return TextUtils.join(", ", labels);
    }
}

/*
 * Mutable holder for one playback link. Quality is 0 until set, and Video.getQualitiesLine treats
 * 0 as no quality.
 */
package dkc.video.services.entities;

import java.io.Serializable;

/**
 * Одна ссылка на воспроизведение: адрес, качество (высота кадра или код FS), подпись качества, имя файла
 */
public class VideoStream implements Serializable {
    private String url;
    private int quality;
    private String qualityLabel;
    private String name;

    /**
     * Leaves every field null or 0.
     */
    public VideoStream() {
    }

    /**
     * Sets only the address.
     */
    public VideoStream(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getQualityLabel() {
        return qualityLabel;
    }

    public void setQualityLabel(String qualityLabel) {
        this.qualityLabel = qualityLabel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

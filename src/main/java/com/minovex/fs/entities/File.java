/*
 * Leaf entry of the file tree describing one video file: viewer, direct and optimized URLs with
 * their sizes, quality text, an info string, episode and season numbers and a seen flag. Its main
 * logic chooses which URL to play, and the string constants name storage columns.
 */
package com.minovex.fs.entities;

import android.text.TextUtils;

import com.minovex.video.utils.MediaUtils;

public class File extends FSFolderItem {

    /**
     * Episode and season numbers stay 0 unless set.
     */
    private int episodeNum = 0;
    private int seasonNum = 0;
    private String viewerUrl;
    private String fileUrl;
    private String quality;
    private String qualityTitle;
    private String size;
    private String info;
    private boolean seen;
    private String optimizedFileUrl;
    private String optimizedFileSize;
    /**
     * Column-name constants whose values equal their own names.
     */
    public static final String WATCH_DATE_COL = "WATCH_DATE_COL";
    public static final String FOLDER_ID_COL = "FOLDER_ID_COL";
    public static final String FILE_NAME_COL = "FILE_NAME_COL";
    public static final String POSITION_COL = "POSITION_COL";
    public static final String VIDEO_ID_COL = "VIDEO_ID_COL";

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getOptimizedFileUrl() {
        return optimizedFileUrl;
    }

    public void setOptimizedFileUrl(String optimizedFileUrl) {
        this.optimizedFileUrl = optimizedFileUrl;
    }

    /**
     * Chooses the URL to play. With no optimized URL, the direct URL is returned even if it is
     * empty. Otherwise the optimized URL is returned when requested, or the direct URL unless it
     * is empty. For example, with both URLs set and optimized false, the direct URL wins.
     */
    public String getVideoFile(boolean optimized) {
        if (TextUtils.isEmpty(getOptimizedFileUrl()))
            return getFileUrl();
        if (optimized)
            return getOptimizedFileUrl();
        else
            return TextUtils.isEmpty(getFileUrl())
                    ? getOptimizedFileUrl() :
                    getFileUrl();
    }


    /**
     * Returns the name with its extension removed by MediaUtils; VideoFile uses this as its own
     * display name.
     */
    public String getNameWOExtension() {
        return MediaUtils.removeExtension(getName());
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public void setEpisodeNum(int episodeNum) {
        this.episodeNum = episodeNum;
    }

    public int getSeasonNum() {
        return seasonNum;
    }

    public void setSeasonNum(int seasonNum) {
        this.seasonNum = seasonNum;
    }

    public String getViewerUrl() {
        return viewerUrl;
    }

    public void setViewerUrl(String viewerUrl) {
        this.viewerUrl = viewerUrl;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getQualityTitle() {
        return qualityTitle;
    }

    public void setQualityTitle(String qualityTitle) {
        this.qualityTitle = qualityTitle;
    }

    public String getOptimizedFileSize() {
        return optimizedFileSize;
    }

    public void setOptimizedFileSize(String optimizedFileSize) {
        this.optimizedFileSize = optimizedFileSize;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}

/*
 * Playable video entry that gathers several source File entries into a list of streams ordered
 * from highest to lowest quality, and copies the best stream's quality, label, id, name, size and
 * info onto itself. addStreams turns each file into up to two streams, direct and optimized,
 * through FileStreamUtils, and addStreamWithSorting places each one in order. The quality
 * constants are plain ints, so ranking is a numeric comparison.
 */
package com.minovex.fs.entities;

import android.text.TextUtils;

import com.minovex.fs.util.FileStreamUtils;

import dkc.video.services.entities.VideoStream;

import java.util.ArrayList;

public class VideoFile extends FSFolderItem {
    private int quality;
    private String qualityTitle;
    private String folderId = "";
    private String size = "";
    private boolean seen;
    private String info;
    private ArrayList<VideoStream> streams;

    /**
     * In ascending order the levels are LQ, SD, webdl, dvdrip, hdrip, HQ, HD and FULLHD;
     * comparisons and stream ordering rely only on this numeric order.
     */
    public static final int QUALITY_NA = 0;
    public static final int QUALITY_LQ = QUALITY_NA + 50100;
    public static final int QUALITY_SD = QUALITY_NA + 50200;
    public static final int QUALITY_HQ = QUALITY_NA + 50300;
    public static final int QUALITY_webdl = QUALITY_NA + 50270;
    public static final int QUALITY_dvdrip = QUALITY_NA + 50280;
    public static final int QUALITY_hdrip = QUALITY_NA + 50290;
    public static final int QUALITY_HD = QUALITY_NA + 50400;
    public static final int QUALITY_FULLHD = QUALITY_NA + 50500;

    public VideoFile() {
        super();
        streams = new ArrayList<VideoStream>();
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public ArrayList<VideoStream> getStreams() {
        return streams;
    }

    public String getQualityTitle() {
        return qualityTitle;
    }

    public void setQualityTitle(String qualityTitle) {
        this.qualityTitle = qualityTitle;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Adds the file's direct stream and then its optimized stream, each only when the matching URL
     * is present and conversion returns a stream. An added stream that is the first, or that beats
     * the current quality, also replaces this entry's id, name, size, info and quality.
     */
    public void addStreams(File file) {
        // A name ending in .720.mp4 or .360.mp4 marks the file itself as an optimized copy, so its
        // direct URL is not turned into a stream.
        boolean optimized = file.getName().endsWith(".720.mp4") || file.getName().endsWith(".360.mp4");
        if (optimized == false && !TextUtils.isEmpty(file.getFileUrl())) {
            FSVideoStream fs = FileStreamUtils.toVideoStream(file, false);
            if (fs != null) {
                if (getStreams().size() == 0 || fs.getQuality() > getQuality()) {
                    setQuality(fs.getQuality());
                    setQualityTitle(fs.getQualityLabel());
                    setId(file.getId());
                    setName(file.getNameWOExtension());
                    setSize(file.getSize());
                    setInfo(file.getInfo());
                }
                addStreamWithSorting(fs);
            }
        }
        if (!TextUtils.isEmpty(file.getOptimizedFileUrl())) {
            FSVideoStream fs = FileStreamUtils.toVideoStream(file, true);
            if (fs != null) {
                // For an optimized copy the stream takes the file's own size, and an HD stream
                // first removes the first HD stream already listed that is optimized or is not an
                // FSVideoStream.
                if (optimized) {
                    fs.setSize(file.getSize());
                    if (fs.getQuality() == QUALITY_HD) {
                        for (int i = 0; i < getStreams().size(); i++) {
                            VideoStream f = getStreams().get(i);
                            if (f.getQuality() == QUALITY_HD
                                    && (!(f instanceof FSVideoStream)
                                    || ((FSVideoStream) f).isOptimized())) {
                                getStreams().remove(i);
                                break;
                            }
                        }
                    }
                } else {
                    // For a regular file, the optimized size is used when known; otherwise the
                    // stream keeps whatever size it already has.
                    if (!TextUtils.isEmpty(file.getOptimizedFileSize()))
                        fs.setSize(file.getOptimizedFileSize());
                }
                if (getStreams().size() == 0 || fs.getQuality() > getQuality()) {
                    setQuality(fs.getQuality());
                    setQualityTitle(fs.getQualityLabel());
                    setId(file.getId());
                    setInfo(file.getInfo());
                    setName(file.getNameWOExtension());
                    setSize(file.getSize());
                }
                addStreamWithSorting(fs);
            }
        }
    }

    /**
     * Inserts the stream before the first stream of lower quality. Against an equal-quality
     * stream, a stream not flagged optimized goes ahead of it, while an optimized one keeps
     * looking. With qualities [HD, SD], an HQ stream lands between them, a non-optimized HD goes
     * first, and an optimized HD lands between them; a stream lower than all others goes to the
     * end.
     */
    private void addStreamWithSorting(FSVideoStream fs) {
        boolean added = false;
        if (getStreams().size() == 0)
            getStreams().add(fs);
        else {
            for (int i = 0; i < getStreams().size(); i++) {
                VideoStream f = getStreams().get(i);
                if (f.getQuality() < fs.getQuality()) {
                    getStreams().add(i, fs);
                    added = true;
                    break;
                } else {
                    if (f.getQuality() == fs.getQuality() && !fs.isOptimized()) {
                        getStreams().add(i, fs);
                        added = true;
                        break;
                    }
                }
            }
            if (!added)
                getStreams().add(fs);
        }
    }
}

/*
 * Video stream that also records the source file's id, a size text defaulting to empty, and
 * whether it is the optimized variant.
 */
package com.minovex.fs.entities;

import dkc.video.services.entities.VideoStream;

public class FSVideoStream extends VideoStream {
    private String fileId;
    private String size = "";
    /**
     * VideoFile's ordering reads this flag: a stream not flagged optimized goes ahead of
     * equal-quality streams.
     */
    private boolean optimized = false;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public boolean isOptimized() {
        return optimized;
    }

    public void setOptimized(boolean optimized) {
        this.optimized = optimized;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}

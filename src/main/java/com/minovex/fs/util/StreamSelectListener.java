/*
 * Single-method callback receiving a video file and one of its chosen streams.
 */
package com.minovex.fs.util;

import com.minovex.fs.entities.VideoFile;

import dkc.video.services.entities.VideoStream;

public interface StreamSelectListener {
    void onStreamSelected(VideoFile file, VideoStream stream);
}

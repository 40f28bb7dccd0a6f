package com.minovex.fs.util;

import com.minovex.fs.entities.VideoFile;

import dkc.video.services.entities.VideoStream;

class YClosure10 implements StreamSelectListener {
    final VideoFileActions outer;
    YClosure10(VideoFileActions outer) {
        this.outer = outer;
    }

    @Override
    public void onStreamSelected(VideoFile name, VideoStream stream) {
        VideoFileActions.access$3200(outer, name, stream);
    }
}

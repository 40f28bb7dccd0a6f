package com.minovex.fs.util;

import com.minovex.fs.entities.VideoFile;

import dkc.video.services.entities.VideoStream;

class YClosure16 implements StreamSelectListener {
    final VideoFileActions outer;
    YClosure16(VideoFileActions outer) {
        this.outer = outer;
    }

    @Override
    public void onStreamSelected(VideoFile name, VideoStream stream) {
        VideoFileActions.access$4100(outer, name, stream);
    }
}

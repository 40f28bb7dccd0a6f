package com.minovex.fs.util;

import com.minovex.fs.entities.VideoFile;

import dkc.video.services.entities.VideoStream;

class YClosure15 implements StreamSelectListener {
    final VideoFileActions outer;
    YClosure15(VideoFileActions outer) {
        this.outer = outer;
    }

    @Override
    public void onStreamSelected(VideoFile name, VideoStream stream) {
        VideoFileActions.access$3900(outer, name, stream);
    }
}

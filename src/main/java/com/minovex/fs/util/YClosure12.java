package com.minovex.fs.util;

import com.minovex.fs.entities.VideoFile;

import dkc.video.services.entities.VideoStream;

import java.util.ArrayList;

class YClosure12 implements StreamSelectListener {
    final ArrayList files;
    final VideoFileActions outer;

    YClosure12(VideoFileActions outer, ArrayList files) {
        this.outer = outer;
        this.files = files;
    }

    @Override
    public void onStreamSelected(VideoFile name, VideoStream stream) {
        VideoFileActions.access$3400(outer, files, stream);
    }
}

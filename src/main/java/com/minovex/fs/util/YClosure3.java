package com.minovex.fs.util;

import com.minovex.fs.entities.VideoFile;

import dkc.video.services.entities.VideoStream;

import java.util.ArrayList;

class YClosure3 implements StreamSelectListener {
    final ArrayList files;
    final VideoFileActions outer;

    YClosure3(VideoFileActions outer, ArrayList files) {
        this.outer = outer;
        this.files = files;
    }

    @Override
    public void onStreamSelected(VideoFile name, VideoStream stream) {
        VideoFileActions.access$3800(outer, files, stream);
    }
}

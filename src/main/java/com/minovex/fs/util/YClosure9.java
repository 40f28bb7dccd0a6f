package com.minovex.fs.util;

import com.minovex.video.ui.DialogListener;

import dkc.video.services.entities.VideoStream;

import java.util.ArrayList;

class YClosure9 implements DialogListener {
    final VideoFileActions outer;
    final ArrayList files;
    final VideoStream stream;
    YClosure9(VideoFileActions outer, ArrayList files, VideoStream stream) {
        this.outer = outer;
        this.files = files;
        this.stream = stream;
    }

    @Override
    public void onPositive() {
        VideoFileActions.access$4000(outer, files, stream);
    }

    @Override
    public void onNeutral() {
    }

    @Override
    public void onNegative() {
    }
}

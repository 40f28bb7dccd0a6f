package com.minovex.fs.util;

import android.content.DialogInterface;

import com.minovex.fs.entities.VideoFile;

import dkc.video.services.entities.VideoStream;

import java.util.ArrayList;

class YClosure implements DialogInterface.OnClickListener {
    final StreamSelectListener listener;
    final VideoFile file;
    final ArrayList streams;
    final VideoFileActions outer;
    YClosure(VideoFileActions outer, StreamSelectListener listener, VideoFile file, ArrayList streams) {
        this.outer = outer;
        this.listener = listener;
        this.file = file;
        this.streams = streams;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onStreamSelected(file, (VideoStream) streams.get(which));
    }
}

package com.minovex.fs.util;

import dkc.video.services.entities.VideoStream;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class YClosure14 implements StringMapCallback {
    final ArrayList files;
    final List streams;
    final VideoFileActions outer;

    YClosure14(VideoFileActions outer, List streams, ArrayList files) {
        this.outer = outer;
        this.streams = streams;
        this.files = files;
    }

    @Override
    public void onResult(Hashtable<String, String> map) {
        if (map != null) {
            for (Object item : streams) {
                VideoStream stream = (VideoStream) item;
                if (map.containsKey(stream.getUrl())) {
                    stream.setUrl(map.get(stream.getUrl()));
                }
            }
        }
        VideoFileActions.access$3600(outer, files, streams);
    }
}

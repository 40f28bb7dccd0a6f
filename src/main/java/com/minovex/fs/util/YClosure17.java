package com.minovex.fs.util;

import dkc.video.services.entities.VideoStream;

import java.util.Hashtable;

class YClosure17 implements StringMapCallback {
    final VideoStream stream;
    final String key;
    final VideoFileActions outer;

    YClosure17(VideoFileActions outer, String key, VideoStream stream) {
        this.outer = outer;
        this.key = key;
        this.stream = stream;
    }

    @Override
    public void onResult(Hashtable<String, String> map) {
        if (map != null && map.containsKey(key)) {
            stream.setUrl(map.get(key));
        }
        VideoFileActions.access$3300(outer, stream);
    }
}

package com.minovex.fs.util;

import com.minovex.fs.entities.VideoFile;

import dkc.video.services.entities.VideoStream;

import java.util.Hashtable;

class YClosure5 implements StringMapCallback {
    final VideoFile file;
    final VideoStream stream;
    final String key;
    final VideoFileActions outer;

    YClosure5(VideoFileActions outer, String key, VideoStream stream, VideoFile file) {
        this.outer = outer;
        this.key = key;
        this.stream = stream;
        this.file = file;
    }

    @Override
    public void onResult(Hashtable<String, String> map) {
        if (map != null && map.containsKey(key)) {
            stream.setUrl(map.get(key));
        }
        outer.castToDevice(file, stream);
    }
}

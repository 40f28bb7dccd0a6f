package com.minovex.fs.util;

import com.minovex.fs.entities.VideoFile;
import com.minovex.video.entities.File;

import dkc.video.services.entities.VideoStream;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class YClosure4 implements StringMapCallback {
    final ArrayList videoFiles;
    final List links;
    final VideoFileActions outer;

    YClosure4(VideoFileActions outer, List links, ArrayList files) {
        this.outer = outer;
        this.links = links;
        this.videoFiles = files;
    }

    @Override
    public void onResult(Hashtable<String, String> map) {
        if (map != null) {
            for (Object link : links) {
                File file = (File) link;
                if (map.containsKey(file.getUrl())) {
                    for (Object videoFile : videoFiles) {
                        VideoFile f = (VideoFile) videoFile;
                        for (VideoStream stream : f.getStreams()) {
                            if (file.getUrl().contains(stream.getUrl())) {
                                stream.setUrl(map.get(file.getUrl()));
                                break;
                            }
                        }
                    }
                    file.setUrl(map.get(file.getUrl()));
                }
            }
        }
        VideoFileActions.access$3500(outer, videoFiles, links);
    }
}

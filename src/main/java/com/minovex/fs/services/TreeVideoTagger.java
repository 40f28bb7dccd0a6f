/*
 * Relabels each video from a list: its own title moves to the subtitle, the list's title becomes
 * the title, and the source name is set.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.Video;
import dkc.video.services.entities.VideosList;

import rx.functions.Func1;

class TreeVideoTagger implements Func1<Video, Video> {
    final TreeVideosMapper outer;
    final VideosList list;

    TreeVideoTagger(TreeVideosMapper outer, VideosList list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public Video call(Video v) {
        if (v != null) {
            // The subtitle must be set before the title is overwritten, or the video's own title
            // would be lost.
            v.setSubtitle(v.getTitle());
            v.setTitle(list.getTitle());
            v.setSourceName("tree.tv");
        }
        return v;
    }
}

/*
 * Builds one Video from the streams fetched for a player URL, taking id and title from the item
 * details and a source name from the URL.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.Video;
import dkc.video.services.entities.VideoStream;
import dkc.video.services.kinorex.RexItemDetails;

import java.util.List;

import rx.functions.Func1;

class KinorexStreamMapper implements Func1<List<VideoStream>, Video> {
    final KinorexDetailsLoader outer;
    final RexItemDetails details;
    final String playerUrl;

    KinorexStreamMapper(KinorexDetailsLoader outer, RexItemDetails details, String playerUrl) {
        this.outer = outer;
        this.details = details;
        this.playerUrl = playerUrl;
    }

    @Override
    public Video call(List<VideoStream> list) {
        // A null or empty stream list gives null rather than a Video with no streams.
        if (list == null || list.size() <= 0) return null;

        Video v = new Video();
        v.setId(details.getId());
        v.setStreams(list);
        v.setTitle(details.getName());

        // The host checks run in order and the first one that matches decides the label; a URL
        // matching neither gets the plain label.
        if (playerUrl.contains("vk.com/"))
            v.setSourceName("kino-rex (vk)");
        else if (playerUrl.contains("ok.ru/"))
            v.setSourceName("kino-rex (ok)");
        else
            v.setSourceName("kino-rex");

        return v;
    }

}

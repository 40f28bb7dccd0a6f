/*
 * Maps a details object to a Video that takes the details' stream list as its streams. It returns
 * null when the details or their stream list are missing or empty.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.Video;
import dkc.video.services.tivio.TivioDetails;

import rx.functions.Func1;

class TivioDetailsMapper implements Func1<TivioDetails, Video> {
    final TivioItemMatcher outer;

    TivioDetailsMapper(TivioItemMatcher outer) {
        this.outer = outer;
    }

    @Override
    public Video call(TivioDetails det) {
        // The null result is emitted by the map step, so the merged stream can carry a null Video.
        if (det != null && det.getVideo() != null && det.getVideo().size() > 0) {
            Video v = new Video();
            v.setId(det.getId());
            v.setStreams(det.getVideo());
            v.setTitle(det.getName());
            v.setSubtitle(det.getQuality());
            v.setSourceName("tivio");

            return v;
        }

        return null;
    }
}

/*
 * Wraps a non-empty stream list in a Video named from the item details, with the alternative name
 * and quality joined by a space as subtitle.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.Video;
import dkc.video.services.entities.VideoStream;
import dkc.video.services.stepashka.StepashkaItemDetails;

import java.util.List;

import rx.functions.Func1;

class PirateStreamMapper implements Func1<List<VideoStream>, Video> {
    final PirateDetailsLoader outer;
    final StepashkaItemDetails details;

    PirateStreamMapper(PirateDetailsLoader outer, StepashkaItemDetails details) {
        this.outer = outer;
        this.details = details;
    }

    @Override
    public Video call(List<VideoStream> list) {
        // A null or empty list gives null.
        if (list == null || list.size() <= 0) return null;

        Video v = new Video();
        v.setId(details.getId());
        v.setStreams(list);
        v.setTitle(details.getName());
        // Java concatenation writes a null part as "null", so a missing alternative name yields
        // "null 720p".
        v.setSubtitle(details.getAlternativeName() + " " + details.getQuality());
        v.setSourceName("pirateplayer");

        return v;
    }
}

/*
 * Builds a Video from one fetched video, taking the id from the film and the title and subtitle
 * from the video.
 */
package com.minovex.fs.services;

import android.text.TextUtils;

import dkc.video.services.entities.Video;
import dkc.video.services.entities.VideoStream;
import dkc.video.services.zona.ZonaFilm;
import dkc.video.services.zona.ZonaVideo;

import rx.functions.Func1;

class ZonaVideoMapper implements Func1<ZonaVideo, Video> {
    final ZonaFilmLoader outer;
    final ZonaFilm film;

    ZonaVideoMapper(ZonaFilmLoader outer, ZonaFilm film) {
        this.outer = outer;
        this.film = film;
    }

    @Override
    public Video call(ZonaVideo video) {
        // A null video or one without a URL gives null.
        if (video != null && !TextUtils.isEmpty(video.url)) {
            Video v = new Video();
            v.setId(Long.toString(film.id));
            v.setTitle(video.title);
            v.setSubtitle(video.info);

            VideoStream stream = new VideoStream(video.url);
            // The main URL is added first, labelled HQ. A second stream labelled LQ is added only
            // when a low-quality URL is present, so this method adds one or two streams.
            stream.setQualityLabel("HQ");
            v.getStreams().add(stream);

            if (!TextUtils.isEmpty(video.lqUrl)) {
                VideoStream lqStream = new VideoStream(video.lqUrl);
                lqStream.setQualityLabel("LQ");
                v.getStreams().add(lqStream);
            }

            v.setSourceName("zona");

            return v;
        }
        return null;
    }
}

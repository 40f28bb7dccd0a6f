/*
 * Loads the video for a matched film by its link id and maps it with ZonaVideoMapper. A null film,
 * which ZonaFilmMatcher returns on no match, or a non-positive link id gives an empty stream.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.Video;
import dkc.video.services.zona.ZonaApi;
import dkc.video.services.zona.ZonaFilm;

import rx.Observable;
import rx.functions.Func1;

class ZonaFilmLoader implements Func1<ZonaFilm, Observable<Video>> {
    final VideoSourceLoader service;

    ZonaFilmLoader(VideoSourceLoader service) {
        this.service = service;
    }

    @Override
    public Observable<Video> call(ZonaFilm film) {
        return film == null || film.mobi_link_id <= 0 ? Observable.empty()
                : new ZonaApi().getVideo(Long.toString(film.mobi_link_id)).map(new ZonaVideoMapper(this, film));
    }
}

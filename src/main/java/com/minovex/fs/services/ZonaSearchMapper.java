package com.minovex.fs.services;

import dkc.video.services.zona.ZonaFilm;

import java.util.List;

import rx.functions.Func1;

class ZonaSearchMapper implements Func1<List<ZonaFilm>, ZonaFilm> {
    final VideoSourceLoader service;

    ZonaSearchMapper(VideoSourceLoader service) {
        this.service = service;
    }

    // The search is by kinopoisk id: its first film is the one
    @Override
    public ZonaFilm call(List<ZonaFilm> films) {
        // A null or empty result maps to null, so callers must handle a null film.
        return films != null && films.size() > 0 ? films.get(0) : null;
    }
}

/*
 * Loads the files of one matched film and maps them to a Video through ExFileMapper, passing
 * itself so the mapper can read sourceKey.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.Film;
import dkc.video.services.entities.Video;
import dkc.video.services.ex.ExApi;

import rx.Observable;
import rx.functions.Func1;

class ExFilmLoader implements Func1<Film, Observable<Video>> {
    final VideoSourceLoader service;
    final String sourceKey;

    ExFilmLoader(VideoSourceLoader service, String sourceKey) {
        this.service = service;
        this.sourceKey = sourceKey;
    }

    @Override
    public Observable<Video> call(Film film) {
        // Any error from the file request or the mapper ends this film's stream empty instead of
        // failing the merged search.
        return new ExApi().getFiles(film.getId()).map(new ExFileMapper(this, film)).onErrorResumeNext(Observable.<Video>empty());
    }
}

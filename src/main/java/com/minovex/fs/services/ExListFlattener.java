/*
 * Emits each film of a search result list one at a time, so the later filter and flatMap steps see
 * single films; a null list becomes an empty stream.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.Film;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class ExListFlattener implements Func1<List<Film>, Observable<Film>> {
    final VideoSourceLoader service;

    ExListFlattener(VideoSourceLoader service) {
        this.service = service;
    }

    @Override
    public Observable<Film> call(List<Film> films) {
        return films != null ? Observable.from(films) : Observable.empty();
    }
}

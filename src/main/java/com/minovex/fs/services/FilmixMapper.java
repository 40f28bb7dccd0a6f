/*
 * RxJava function that turns a list of videos into an Observable emitting each one in order. A
 * null list gives an empty Observable that completes without items.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.Video;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class FilmixMapper implements Func1<List<Video>, Observable<Video>> {
    final VideoSourceLoader service;

    FilmixMapper(VideoSourceLoader service) {
        this.service = service;
    }

    @Override
    public Observable<Video> call(List<Video> videos) {
        return videos != null ? Observable.from(videos) : Observable.<Video>empty();
    }
}

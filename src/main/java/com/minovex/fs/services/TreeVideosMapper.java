/*
 * Emits every video in one list, each passed through TreeVideoTagger together with that list so
 * its title can come from the list.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.Video;
import dkc.video.services.entities.VideosList;

import rx.Observable;
import rx.functions.Func1;

class TreeVideosMapper implements Func1<VideosList, Observable<Video>> {
    final TreeFilmLoader outer;

    TreeVideosMapper(TreeFilmLoader outer) {
        this.outer = outer;
    }

    @Override
    public Observable<Video> call(VideosList films) {
        return Observable.from(films.getVideos()).map(new TreeVideoTagger(this, films));
    }
}

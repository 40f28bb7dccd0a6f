/*
 * Expands a film's details into one stream per video list, each flattened into tagged videos by
 * TreeVideosMapper. Null details or no lists give an empty stream.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.FilmDetails;
import dkc.video.services.entities.Video;

import rx.Observable;
import rx.functions.Func1;

class TreeFilmLoader implements Func1<FilmDetails, Observable<Video>> {
    final TreeFilmMatcher outer;

    TreeFilmLoader(TreeFilmMatcher outer) {
        this.outer = outer;
    }

    @Override
    public Observable<Video> call(FilmDetails film) {
        return film == null || film.getVideo() == null || film.getVideo().size() <= 0 ? Observable.empty() :
                Observable.from(film.getVideo()).flatMap(new TreeVideosMapper(this));
    }
}

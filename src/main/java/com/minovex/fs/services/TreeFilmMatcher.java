/*
 * Picks the first search result whose year text starts with the wanted year, loads its details
 * with the service's context and chains TreeFilmLoader.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.Film;
import dkc.video.services.entities.Video;
import dkc.video.services.tree.TreeTVApi;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class TreeFilmMatcher implements Func1<List<Film>, Observable<Video>> {
    final VideoSourceLoader service;
    final String year;

    TreeFilmMatcher(VideoSourceLoader service, String year) {
        this.service = service;
        this.year = year;
    }

    @Override
    public Observable<Video> call(List<Film> films) {
        Film item = null;
        if (films != null) {
            for (Film ref : films) {
                // Prefix matching lets "2009-2011" match year "2009". A null list or no match
                // gives an empty stream.
                if (ref.getYear().startsWith(year)) {
                    item = ref;
                    break;
                }
            }
        }

        return item == null ? Observable.empty() : new TreeTVApi(service.context).getFilmDetails(item.getId()).flatMap(new TreeFilmLoader(this));
    }
}

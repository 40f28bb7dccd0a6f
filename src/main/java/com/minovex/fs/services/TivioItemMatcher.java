/*
 * Finds the first search result whose name equals the given name ignoring case, then loads its
 * details and maps them to a Video with TivioDetailsMapper.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.Video;
import dkc.video.services.tivio.TivioApi;
import dkc.video.services.tivio.TivioItem;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class TivioItemMatcher implements Func1<List<TivioItem>, Observable<Video>> {
    final VideoSourceLoader service;
    final String name;

    TivioItemMatcher(VideoSourceLoader service, String name) {
        this.service = service;
        this.name = name;
    }

    @Override
    public Observable<Video> call(List<TivioItem> list) {
        // Unlike the substring matchers, this needs an exact name, and the year added to the query
        // is not checked here. A null list or no match gives an empty stream.
        if (list != null && list.size() > 0) {
            TivioItem match = null;
            for (TivioItem item : list) {
                if (item.getName().equalsIgnoreCase(this.name)) {
                    match = item;
                    break;
                }
            }
            if (match != null)
                return new TivioApi().getDetails(match.getId()).map(new TivioDetailsMapper(this));
        }
        return Observable.empty();
    }
}

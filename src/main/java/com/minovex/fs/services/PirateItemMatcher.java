/*
 * Chooses the first search result whose name contains both the item's name and the given year. It
 * fetches that result's details and passes them to PirateDetailsLoader for streams. A null list,
 * an empty list or no match gives an empty stream.
 */
package com.minovex.fs.services;

import com.minovex.fs.entities.ItemDetails;

import dkc.video.services.entities.Video;
import dkc.video.services.stepashka.StepashkaApi;
import dkc.video.services.stepashka.StepashkaItem;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class PirateItemMatcher implements Func1<List<StepashkaItem>, Observable<Video>> {
    final VideoSourceLoader service;
    final ItemDetails details;
    final String year;

    PirateItemMatcher(VideoSourceLoader service, ItemDetails details, String year) {
        this.service = service;
        this.details = details;
        this.year = year;
    }

    @Override
    public Observable<Video> call(List<StepashkaItem> list) {
        if (list != null && list.size() > 0) {
            StepashkaItem match = null;
            for (StepashkaItem item : list) {
                // The year comes from the constructor rather than from details; loadPirateVideos
                // has already appended it to the query, and here it must also appear in the result
                // name, case-sensitively.
                if (item.getName().contains(details.getName())
                        && item.getName().contains(year)) {
                    match = item;
                    break;
                }
            }
            if (match != null)
                return new StepashkaApi().getDetails(match.getId()).flatMap(new PirateDetailsLoader(this));
        }
        return Observable.empty();
    }
}

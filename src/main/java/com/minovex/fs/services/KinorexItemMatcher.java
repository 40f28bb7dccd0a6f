/*
 * Picks the first search result whose name contains both the item's name and the title of its
 * first year entry. It then loads that result's details and chains KinorexDetailsLoader to get
 * videos. A null list, an empty list or no match emits nothing.
 */
package com.minovex.fs.services;

import com.minovex.fs.entities.ItemDetails;

import dkc.video.services.entities.Video;
import dkc.video.services.kinorex.RexApi;
import dkc.video.services.kinorex.RexItem;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class KinorexItemMatcher implements Func1<List<RexItem>, Observable<Video>> {
    final VideoSourceLoader service;
    final ItemDetails details;

    KinorexItemMatcher(VideoSourceLoader service, ItemDetails details) {
        this.service = service;
        this.details = details;
    }

    @Override
    public Observable<Video> call(List<RexItem> rexItems) {
        if (rexItems != null && rexItems.size() > 0) {
            RexItem match = null;
            for (RexItem item : rexItems) {
                // Matching is case-sensitive substring containment. details.getYear() must hold at
                // least one entry, which loadVideos checks before any source runs.
                if (item.getName().contains(details.getName())
                        && item.getName().contains(details.getYear().get(0).getTitle())) {
                    match = item;
                    break;
                }
            }
            if (match != null)
                return new RexApi().getDetails(match.getId()).flatMap(new KinorexDetailsLoader(this));
        }
        return Observable.empty();
    }
}

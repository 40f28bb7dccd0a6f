/*
 * RxJava step that picks from search results the first item whose name equals the wanted name,
 * ignoring case. It then fetches that item's details and its player's streams through OfxApi and
 * builds one Video with the source name "ofx". A null or empty list, no name match, or null
 * details each give an empty Observable.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.Video;
import dkc.video.services.entities.VideoStream;
import dkc.video.services.ofx.OfxApi;
import dkc.video.services.ofx.OfxItem;
import dkc.video.services.ofx.OfxItemDetails;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class OfxItemMatcher implements Func1<List<OfxItem>, Observable<Video>> {
    final VideoSourceLoader service;
    final String name;

    OfxItemMatcher(VideoSourceLoader service, String name) {
        this.service = service;
        this.name = name;
    }

    @Override
    public Observable<Video> call(List<OfxItem> list) {
        if (list != null && list.size() > 0) {
            OfxItem match = null;
            for (OfxItem item : list) {
                // Only an exact, case-insensitive name match counts; a different spelling or extra
                // words in the result name means no match at all.
                if (item.getName().equalsIgnoreCase(this.name)) {
                    match = item;
                    break;
                }
            }
            if (match != null)
                return new OfxApi().getDetails(match.getId()).flatMap(new Func1<OfxItemDetails, Observable<Video>>() {
                    @Override
                    public Observable<Video> call(final OfxItemDetails details) {
                        return details == null ? Observable.<Video>empty()
                                : new OfxApi().getVideoStreams(details.getPlayerUrl()).map(new Func1<List<VideoStream>, Video>() {
                            @Override
                            public Video call(List<VideoStream> streams) {
                                // Returns null rather than an empty Video when no streams come
                                // back, so whatever consumes this stream receives a null item in
                                // that case.
                                if (streams == null || streams.size() <= 0) return null;
                                Video v = new Video();
                                v.setId(details.getId());
                                v.setStreams(streams);
                                v.setTitle(details.getName());
                                // The subtitle joins translation and quality with one space
                                // between them; for example, a translation "Dub" and a quality
                                // "720p" give "Dub 720p".
                                v.setSubtitle(details.getTranslation() + " " + details.getQuality());
                                v.setSourceName("ofx");
                                return v;
                            }
                        });
                    }
                });
        }
        return Observable.empty();
    }
}

/*
 * Takes the details of a matched item, fetches streams from its first player URL and maps them to
 * a Video with KinorexStreamMapper, which gets that URL to pick a source name. Details that are
 * null or have no player URLs give an empty stream without any request.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.Video;
import dkc.video.services.kinorex.RexApi;
import dkc.video.services.kinorex.RexItemDetails;

import rx.Observable;
import rx.functions.Func1;

class KinorexDetailsLoader implements Func1<RexItemDetails, Observable<Video>> {
    final KinorexItemMatcher outer;

    KinorexDetailsLoader(KinorexItemMatcher outer) {
        this.outer = outer;
    }

    @Override
    public Observable<Video> call(RexItemDetails details) {
        if (details != null && details.getPlayerUrls().size() > 0) {
            String playerUrl = details.getPlayerUrls().get(0);
            return new RexApi().getStreams(playerUrl)
                    .map(new KinorexStreamMapper(this, details, playerUrl));
        } else
            return Observable.empty();
    }
}

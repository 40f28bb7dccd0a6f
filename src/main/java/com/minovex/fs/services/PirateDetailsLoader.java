/*
 * Loads the video streams for a matched item's player id and maps them to a Video via
 * PirateStreamMapper, which keeps the details for naming. Null details or an empty player id give
 * an empty stream without any request.
 */
package com.minovex.fs.services;

import android.text.TextUtils;

import dkc.video.services.entities.Video;
import dkc.video.services.stepashka.StepashkaApi;
import dkc.video.services.stepashka.StepashkaItemDetails;

import rx.Observable;
import rx.functions.Func1;

class PirateDetailsLoader implements Func1<StepashkaItemDetails, Observable<Video>> {
    final PirateItemMatcher outer;

    PirateDetailsLoader(PirateItemMatcher outer) {
        this.outer = outer;
    }

    @Override
    public Observable<Video> call(StepashkaItemDetails itemDetails) {
        return itemDetails == null || TextUtils.isEmpty(itemDetails.getPlayerId()) ? Observable.empty()
                : new StepashkaApi().loadVideoStreams(itemDetails.getPlayerId()).map(new PirateStreamMapper(this, itemDetails));
    }
}

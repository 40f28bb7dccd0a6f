/*
 * Stand-in for AdMob's banner view (com.google.android.gms.ads.AdView): an empty view; loadAd loads
 * nothing (no ad is ever filled, as for an unpaid slot). Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The size is ignored here, while AdMob's loadAd throws when the size or unit id is unset.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "no ad for " + adUnitId);
    }

    public void destroy() {
        removeAllViews();
    }
}

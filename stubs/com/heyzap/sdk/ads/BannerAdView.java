/*
 * Stand-in for Heyzap's banner view (com.heyzap.sdk.ads.BannerAdView): an empty view; load loads nothing.
 * Only the members the app calls.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    public BannerAdView(Activity activity) {
        super(activity);
    }

    public void load() {
        Log.i("BannerAdView", "no ad");
    }

    public void destroy() {
        removeAllViews();
    }
}

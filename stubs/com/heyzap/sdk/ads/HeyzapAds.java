/*
 * Stand-in for the Heyzap ads SDK (com.heyzap.sdk.ads.HeyzapAds): starting it only logs; no ad is ever on
 * screen, so the back key is never taken. Only the members the app calls.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

public class HeyzapAds {
    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public static void start(String publisherId, Activity activity) {
        Log.i("HeyzapAds", "no ads for " + publisherId);
    }

    /** True when an ad on screen took the back key. */
    public static boolean onBackPressed() {
        return false;
    }
}

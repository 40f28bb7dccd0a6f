/*
 * Stand-in for Heyzap's interstitial (com.heyzap.sdk.ads.InterstitialAd): there is never an ad to display.
 * Only the members the app calls.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd {
    public static void display(Activity activity) {
        Log.i("InterstitialAd", "no ad to display");
    }
}

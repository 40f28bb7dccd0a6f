/*
 * Stand-in for MoPub's interstitial (com.mopub.mobileads.MoPubInterstitial): never ready, shows nothing.
 * Only the members the app calls.
 */
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    /** The activity the ad shows over: none, as no ad ever loads. */
    public Activity getActivity() {
        // The stub always returns null, unlike MoPub, which returns the activity passed to its
        // constructor.
        return null;
    }

    public boolean isReady() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}

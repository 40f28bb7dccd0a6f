/*
 * Stand-in for AdMob's AdRequest (com.google.android.gms.ads.AdRequest) and its Builder. Only the members
 * the app calls.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

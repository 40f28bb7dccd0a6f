/*
 * Stand-in for AdMob's AdSize (com.google.android.gms.ads.AdSize). Only the members the app calls.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}

/*
 * Stand-in for Google Analytics v4's Tracker (com.google.android.gms.analytics.Tracker): hits go to the log.
 * Only the members the app calls.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> hit) {
        Log.i(GoogleAnalytics.TAG, "hit " + hit);
    }
}

/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics.GoogleAnalytics): hands out trackers
 * that write their hits to the log, and logs activity starts and stops. Only the members the app calls.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId: the tracker's xml configuration (res/xml/app_tracker). */
    public Tracker newTracker(int configResId) {
        // The stub ignores configResId, unlike the library, which applies that xml configuration.
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
        Log.i(TAG, "start " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i(TAG, "stop " + activity.getClass().getName());
    }
}

/*
 * Stand-in for the Crashlytics SDK (com.crashlytics.android.Crashlytics): crash reports go to the log.
 * Only the members the app calls.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void start(Context context) {
        Log.i(TAG, "crash reports go to the log");
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "caught exception", throwable);
    }
}

/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): analytics go to the log.
 * Only the members the app calls.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    public static void init(Context context, String apiKey) {
        Log.i("FlurryAgent", "analytics go to the log (key " + apiKey + ")");
    }
}

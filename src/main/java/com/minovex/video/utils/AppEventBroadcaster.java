package com.minovex.video.utils;

import android.content.Context;
import android.content.Intent;

public class AppEventBroadcaster {

    // answered by the app's receiver of "com.minovex.video.EVENT" (a database backup before the update)
    public static void sendUpdateEvent(Context context) {
        Intent intent = new Intent("com.minovex.video.EVENT");
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("event", "EVENT_APP_UPDATE");
        context.sendBroadcast(intent);
    }
}

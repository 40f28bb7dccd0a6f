/*
 * Schedules a repeating wakeup alarm that starts UpdateRecommendationsService once boot completes,
 * but only on devices that report the leanback feature. The scheduling is public and static, so
 * other code can set the same alarm.
 */
package com.minovex.fs.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.minovex.video.utils.DeviceInfo;

public class BootupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is matched by suffix, so any action string that ends with the boot-completed
        // action triggers scheduling.
        if (intent.getAction().endsWith(Intent.ACTION_BOOT_COMPLETED)) {
            scheduleRecommendations(context);
        }
    }

    public static void scheduleRecommendations(Context context) {
        if (DeviceInfo.hasLeanbackFeature(context)) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Fifteen seconds in milliseconds, added to the elapsed-realtime clock, which keeps
            // counting while the device sleeps.
            int initialDelay = 15 * 1000;

            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + initialDelay,
                    AlarmManager.INTERVAL_HALF_HOUR,
                    PendingIntent.getService(context, 0, new Intent(context, UpdateRecommendationsService.class), 0));
        }
    }
}

/*
 * Checks the boot path on a TV. A boot broadcast sent with the leanback feature on schedules an
 * alarm whose saved intent targets UpdateRecommendationsService. Running that service posts
 * notifications whose titles must cover the recommended favourites stored locally. That list is
 * first filled by running FavoritesSyncService with the downloadFavs command after logging in, and
 * the test waits for it before booting. With the feature off, no alarm is scheduled.
 */
package com.minovex.fs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.minovex.fs.data.database.FsDatabaseHelper;
import com.minovex.fs.data.database.FsFavoritesDao;
import com.minovex.fs.entities.Item;
import com.minovex.fs.ui.UiWait;
import com.minovex.fs.ui.activities.ItemActivity;
import com.minovex.fs.util.UserAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class BootupReceiverTest {

    /**
     * Sets the leanback feature and broadcasts BOOT_COMPLETED. It then idles the main looper so
     * the receiver runs, and returns the next scheduled alarm, or null if none was set.
     */
    private static ShadowAlarmManager.ScheduledAlarm boot(boolean leanback) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, leanback);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    /**
     * Reads the stored favourites of the recommended section and returns their names; the cursor
     * is closed before returning.
     */
    private static List<String> recommended() {
        Cursor cursor = new FsFavoritesDao(RuntimeEnvironment.getApplication()).getFsFavorites("recommended", null, true);
        List<String> names = new ArrayList<>();
        for (Item i : FsDatabaseHelper.cursorToItems(cursor))
            names.add(i.getName());
        cursor.close();
        return names;
    }

    // job 22: on a TV, boot schedules the recommendations; the service posts the site's recommended
    // items of the user and popular ones, each opening its ItemActivity
    @Test
    public void bootSchedulesRecommendationsThatOpenTheirItems() throws Exception {
        StubWeb.start();
        Application app = RuntimeEnvironment.getApplication();
        UserAuth.saveSession(UserAuth.login(app, "tester", "secret"), app);
        Robolectric.buildIntentService(FavoritesSyncService.class,
                new Intent(app, FavoritesSyncService.class).putExtra("command", "downloadFavs")).create().startCommand(0, 1);
        // The wait makes sure the sync has stored recommended items first; otherwise the final
        // containsAll would pass against an empty list.
        UiWait.until(() -> !recommended().isEmpty());

        ShadowAlarmManager.ScheduledAlarm alarm = boot(true);
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(UpdateRecommendationsService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(UpdateRecommendationsService.class, service).create().startCommand(0, 1);

        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are posted off the test's thread, so the count is polled until at least
        // four exist before they are inspected.
        UiWait.until(() -> shadowOf(nm).size() >= 4);
        HashSet<String> titles = new HashSet<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(ItemActivity.class.getName(), open.getComponent().getClassName());
            assertTrue(open.getStringExtra("itemUrl").startsWith("http://fs.to/"));
        }
        // Only requires every recommended name among the titles; extra notifications, such as the
        // popular ones, are allowed.
        assertTrue(titles.containsAll(recommended()));
    }

    @Test
    public void nothingIsScheduledWithoutLeanback() {
        assertNull(boot(false));
    }
}

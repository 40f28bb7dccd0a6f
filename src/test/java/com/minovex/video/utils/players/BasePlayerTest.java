/*
 * Checks which activity BasePlayer starts to play a FileList under Robolectric. Apps are faked
 * through the shadow package manager by install. With only a generic http video viewer present,
 * playing falls back to an implicit VIEW intent for the first file. With nothing installed, no
 * activity starts and a toast reports it.
 */
package com.minovex.video.utils.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.minovex.video.entities.File;
import com.minovex.video.entities.FileList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BasePlayerTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Two files in one list; play(list, 0) must pick the first, so the started intent carries its
     * url and title.
     */
    private FileList twoFiles() {
        FileList list = new FileList();
        list.add(Arrays.asList(new File("http://fs.to/get/dl/s01e01.mp4", "Серия 1"),
                new File("http://fs.to/get/dl/s01e02.mp4", "Серия 2")));
        return list;
    }

    /**
     * Registers a package, one activity in it and, when one is given, an intent filter; without a
     * filter the activity exists but matches no intent.
     */
    private void install(String pkg, String activityName, IntentFilter filter) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName cn = new ComponentName(pkg, activityName);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cn);
        if (filter != null)
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void fallsBackToSystemPlayerWhenChosenIsNotInstalled() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        // addDataType throws a checked exception on a malformed type; turning it into an
        // AssertionError means the test method needs no throws clause.
        try {
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        install("org.example.video", "org.example.video.Play", filter);
        // Stored before getPlayer reads the choice back; the value 222 is used as it stands.
        BasePlayer.setDefaultPlayer(activity, 222);

        BasePlayer.getPlayer(activity).play(twoFiles(), 0);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        // A null component shows the intent is implicit, left for the system to resolve among
        // installed viewers rather than naming one player's package.
        assertNull(started.intent.getComponent());
        assertEquals("http://fs.to/get/dl/s01e01.mp4", started.intent.getDataString());
        assertEquals("Серия 1", started.intent.getStringExtra("title"));
        // The fallback must be silent: no toast while a viewer exists.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void toastsWhenNoPlayerAtAll() {
        // No package is installed in this test, so neither the chosen player nor any viewer can
        // take the intent.
        BasePlayer.setDefaultPlayer(activity, 222);
        BasePlayer.getPlayer(activity).play(twoFiles(), 0);

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(com.minovex.video.R.string.videoplayer_notfound), ShadowToast.getTextOfLatestToast());
    }
}

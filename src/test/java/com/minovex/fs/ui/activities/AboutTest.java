package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dkc.video.fsbox.R;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    // job 21: About shows the changelog dialog
    @Test
    public void showsTheChangelog() {
        About about = Robolectric.setupActivity(About.class);
        about.findViewById(R.id.btn_changelog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(about.getSupportFragmentManager().findFragmentByTag("changeLog_about"));
    }
}

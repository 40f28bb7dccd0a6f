package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.minovex.fs.entities.Item;
import com.minovex.fs.ui.UiWait;
import com.minovex.fs.ui.details.ItemsGridFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dkc.video.fsbox.R;
import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    // job 1: the first start goes on to Home on the default category, filled from the site
    @Test
    public void startsHomeWithTheDefaultSection() throws Exception {
        StubWeb.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("category", -1));
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ItemsGridFragment grid = (ItemsGridFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        UiWait.until(() -> grid.getListAdapter() != null && grid.getListAdapter().getCount() > 0);
        assertEquals("Интерстеллар", ((Item) grid.getListAdapter().getItem(0)).getName());
    }
}

package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.minovex.fs.ui.HorizontalCardLayout;
import com.minovex.fs.ui.UiWait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dkc.video.fsbox.R;
import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    private static int cards(ItemActivity item, int strip) {
        HorizontalCardLayout cards = (HorizontalCardLayout) item.findViewById(strip);
        return cards == null ? 0 : ((ViewGroup) cards.getChildAt(1)).getChildCount();
    }

    // job 5: an item's details with its gallery and related-films strips
    @Test
    public void showsTheDetailsWithGalleryAndRelatedStrips() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class)
                .putExtra("itemUrl", "http://fs.to/video/films/i4Jd5Qs1FMb7ErtnHkfCvgK-nachalo.html");
        final ItemActivity item = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        UiWait.until(() -> cards(item, R.id.photo_cards) > 0 && cards(item, R.id.related_videos) > 0);
        assertEquals("Начало", item.getSupportActionBar().getTitle().toString());
    }
}

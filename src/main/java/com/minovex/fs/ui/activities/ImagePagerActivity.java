/*
 * Shows a swipeable pager of images whose URLs arrive in the launching intent, starting at a
 * requested position and keeping a "current/total" subtitle in the action bar as pages change.
 * onCreate reads the extras, builds the image loader's display options, attaches the adapter and
 * then hands the pager to a fullscreen controller. onPostCreate later posts a delayed task that
 * enters fullscreen through that controller, so setupPager must have run before the task fires.
 * The selected page is saved across recreation and takes precedence over the position from the
 * intent.
 */
package com.minovex.fs.ui.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;

import com.minovex.fs.util.FullscreenController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dkc.video.fsbox.R;

public class ImagePagerActivity extends BaseActivity {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions displayOptions;
    ViewPager pager;
    FullscreenController fullscreenController;

    Handler handler = new Handler();

    /**
     * Posted by scheduleAutoStart. It dereferences fullscreenController, so it relies on
     * setupPager having run at the end of onCreate.
     */
    Runnable autoStartTask = new Runnable() {
        @Override
        public void run() {
            fullscreenController.enterFullscreen();
        }
    };

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_pager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // The caller must supply both the extras bundle and the IMAGES array, because the array
        // length is read unconditionally below.
        final String[] imageUrls = bundle.getStringArray("IMAGES");
        int pagerPosition = bundle.getInt("IMAGE_POSITION", 0);
        String title = bundle.getString("title");
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }

        // After recreation, the saved page overrides the position that came with the intent.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt("STATE_POSITION");
        }
        final int count = imageUrls.length;
        // The subtitle is 1-based: position 0 of 5 images shows "1/5".
        getSupportActionBar().setSubtitle(String.format("%d/%d", pagerPosition + 1, count));


        // RGB_565 uses two bytes per pixel with no alpha, half the memory of ARGB_8888. Views are
        // cleared before loading so a recycled page does not flash an old image, and each image
        // fades in over 300 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();

        pager = findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(this, imageUrls));
        pager.setCurrentItem(pagerPosition);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // count was captured once in onCreate, so the total shown stays fixed while the
                // position changes.
                getSupportActionBar().setSubtitle(String.format("%d/%d", position + 1, count));
            }
        });

        setupPager();
    }


    private void setupPager() {
        fullscreenController = FullscreenController.create(this, pager, 2);
        fullscreenController.init();
    }

    final void toggleFullscreen() {
        fullscreenController.toggle();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        scheduleAutoStart(100);
    }

    /**
     * Removing the task first keeps at most one fullscreen request pending if this is called again
     * before the delay runs out.
     */
    private void scheduleAutoStart(int delayMillis) {
        handler.removeCallbacks(autoStartTask);
        handler.postDelayed(autoStartTask, delayMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key to restore the page.
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            // Up navigation just closes the viewer.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}

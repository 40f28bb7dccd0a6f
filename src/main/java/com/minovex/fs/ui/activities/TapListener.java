/*
 * Tap handler for a pager image that toggles fullscreen on the activity that owns the adapter.
 */
package com.minovex.fs.ui.activities;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class TapListener implements PhotoViewAttacher.OnViewTapListener {

    final ImagePagerAdapter adapter;

    TapListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        adapter.activity.toggleFullscreen();
    }
}

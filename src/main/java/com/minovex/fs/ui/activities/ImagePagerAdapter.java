/*
 * Supplies the pages of a swipeable image viewer, one page per URL, each built from a layout
 * holding a zoomable image and a loading spinner. Each page starts loading its image through the
 * activity's shared image loader and display options. A LoadListener drives that page's spinner,
 * and a TapListener toggles the activity's fullscreen mode on tap. Each page's view doubles as the
 * pager's key object, and the adapter saves and restores no state.
 */
package com.minovex.fs.ui.activities;

import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import dkc.video.fsbox.R;

import uk.co.senab.photoview.PhotoView;

class ImagePagerAdapter extends PagerAdapter {

    private String[] urls;
    final ImagePagerActivity activity;
    private LayoutInflater inflater;

    ImagePagerAdapter(ImagePagerActivity activity, String[] urls) {
        this.activity = activity;
        this.urls = urls;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated with attachToRoot false so the view can be added to the container explicitly
        // below and then returned as the page key.
        View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
        PhotoView imageView = imageLayout.findViewById(R.id.image);
        final ProgressBar spinner = imageLayout.findViewById(R.id.loading);

        String imgUrl = urls[position];

        imageView.setOnViewTapListener(new TapListener(this));
        // The load runs asynchronously, so the page is added and returned before its image
        // arrives; the listener gets this page's own spinner.
        activity.imageLoader.displayImage(imgUrl, imageView, activity.displayOptions, new LoadListener(this, spinner));

        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This only matches because instantiateItem returns the inflated page view itself as the
        // key object.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no adapter state across saves, which matches the empty restoreState
        // above.
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Tracks one pager image's load and mirrors its progress on that page's spinner. The spinner is
 * shown when loading starts and hidden on completion or failure. A failure also shows a short
 * Toast on the adapter's activity, describing the loader's failure type.
 */
package com.minovex.fs.ui.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class LoadListener extends SimpleImageLoadingListener {

    final ImagePagerAdapter adapter;
    final ProgressBar progressBar;

    LoadListener(ImagePagerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        String message = null;
        // Turns the loader's failure type into a readable message; for example a DECODING_ERROR
        // shows "Image can't be decoded".
        switch (failReason.getType()) {
            case IO_ERROR:
                message = "Input/Output error";
                break;
            case DECODING_ERROR:
                message = "Image can't be decoded";
                break;
            case NETWORK_DENIED:
                message = "Downloads are denied";
                break;
            case OUT_OF_MEMORY:
                message = "Out Of Memory error";
                break;
            case UNKNOWN:
                message = "Unknown error";
                break;
        }
        Toast.makeText(adapter.activity, message, Toast.LENGTH_SHORT).show();

        // Hidden on failure as well as on success, so a failed load never leaves the spinner
        // running over the placeholder.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
    }
}

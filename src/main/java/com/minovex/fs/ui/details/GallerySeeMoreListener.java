/*
 * Handles the gallery's "see more" click. It opens the image pager for the given item details,
 * starting at the first image (index 0), using the fragment's activity.
 */
package com.minovex.fs.ui.details;

import android.view.View;

import com.minovex.fs.FSApp;
import com.minovex.fs.entities.ItemDetails;

class GallerySeeMoreListener implements View.OnClickListener {
    final VideoDetailsFragment fragment;
    final ItemDetails details;

    GallerySeeMoreListener(final VideoDetailsFragment fragment, final ItemDetails details) {
        this.fragment = fragment;
        this.details = details;
    }

    @Override
    public void onClick(final View v) {
        FSApp.openImagePager(fragment.getActivity(), details, 0);
    }
}

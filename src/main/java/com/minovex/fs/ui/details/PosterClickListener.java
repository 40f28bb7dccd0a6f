/*
 * Handles poster clicks by asking VideoDetailsFragment to open the image pager for its current
 * item.
 */
package com.minovex.fs.ui.details;

import android.view.View;

class PosterClickListener implements View.OnClickListener {
    final VideoDetailsFragment fragment;

    PosterClickListener(final VideoDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openImagePager();
    }
}

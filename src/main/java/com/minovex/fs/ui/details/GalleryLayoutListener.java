/*
 * Lays out the gallery strip of VideoDetailsFragment once the strip has a real width. It fits as
 * many columns of photoWidth plus gridSpacing as the width allows, then widens photoWidth so those
 * columns fill the row. It hands the images to showCards and then removes itself.
 */
package com.minovex.fs.ui.details;

import android.view.ViewTreeObserver;

import com.minovex.fs.entities.ItemDetails;
import com.minovex.video.utils.UiUtils;

class GalleryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VideoDetailsFragment fragment;
    final ItemDetails details;

    GalleryLayoutListener(final VideoDetailsFragment fragment, final ItemDetails details) {
        this.fragment = fragment;
        this.details = details;
    }

    @Override
    public void onGlobalLayout() {
        // A width of zero means layout has not finished yet, so the listener stays registered and
        // tries again on the next layout pass.
        if (fragment.photoCards.getWidth() > 0) {
            final int cols = (int) Math
                    .floor(fragment.photoCards.getWidth()
                            / (fragment.photoWidth + fragment.gridSpacing));
            // This overwrites the fragment's photoWidth. For example, width 1000, photoWidth 300
            // and spacing 20 give 3 columns, and (1000 - 60) / 3 = 313.
            fragment.photoWidth = (fragment.photoCards
                    .getWidth() - fragment.gridSpacing * cols)
                    / cols;

            fragment.photoCards.showCards(fragment.getActivity(), cols, fragment.photoWidth, details.getImages(), 1200, details);
            // Unregistering makes the strip fill only once for each registration.
            UiUtils.removeGlobalLayoutListener(fragment.photoCards.getViewTreeObserver(),
                    this);
        }
    }
}

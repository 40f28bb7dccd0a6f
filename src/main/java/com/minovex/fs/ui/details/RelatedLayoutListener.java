/*
 * Lays out the related-items strip once it has a real width. It computes a column count from
 * gridItemWidth plus gridSpacing, stretches gridItemWidth so the columns fill the row, and passes
 * the films to showCards with no item details. It then removes itself.
 */
package com.minovex.fs.ui.details;

import android.view.ViewTreeObserver;

import com.minovex.video.utils.UiUtils;

import java.util.ArrayList;

class RelatedLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VideoDetailsFragment fragment;
    final ArrayList films;

    RelatedLayoutListener(final VideoDetailsFragment fragment, final ArrayList films) {
        this.fragment = fragment;
        this.films = films;
    }

    @Override
    public void onGlobalLayout() {
        // A zero width means the view has not been measured yet, so the listener waits for a later
        // layout pass.
        if (fragment.relatedVideos.getWidth() > 0) {
            // Math.max keeps at least one column even when the strip is narrower than one item
            // plus spacing. That also keeps the next division from dividing by zero.
            final int cols = Math.max(1, (int) Math
                    .floor(fragment.relatedVideos.getWidth()
                            / (fragment.gridItemWidth + fragment.gridSpacing)));
            // This updates the fragment's shared gridItemWidth. For example, width 1000, item
            // width 300 and spacing 20 give 3 columns, so each item becomes 313.
            fragment.gridItemWidth = (fragment.relatedVideos
                    .getWidth() - fragment.gridSpacing * cols)
                    / cols;

            fragment.relatedVideos.showCards(fragment.getActivity(), cols, fragment.gridItemWidth, films, 1400, null);
            UiUtils.removeGlobalLayoutListener(fragment.relatedVideos.getViewTreeObserver(),
                    this);
        }
    }
}

/*
 * Handles the related strip's "see more" click. It passes the captured films list to the fragment,
 * which opens the full related-films screen.
 */
package com.minovex.fs.ui.details;

import android.view.View;

import java.util.ArrayList;

class RelatedSeeMoreListener implements View.OnClickListener {
    final VideoDetailsFragment fragment;
    final ArrayList films;

    RelatedSeeMoreListener(final VideoDetailsFragment fragment, final ArrayList films) {
        this.fragment = fragment;
        this.films = films;
    }

    @Override
    public void onClick(final View v) {
        fragment.openRelatedFilms(films);
    }
}

/*
 * Handles trailer button clicks by asking VideoDetailsFragment to play the current item's trailer.
 */
package com.minovex.fs.ui.details;

import android.view.View;

class TrailerClickListener implements View.OnClickListener {
    final VideoDetailsFragment fragment;

    TrailerClickListener(final VideoDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        fragment.openTrailer();
    }
}

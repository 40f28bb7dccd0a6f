/*
 * Click handler for the refresh button that asks the random-video fragment to load another random
 * item.
 */
package com.minovex.fs.ui.activities;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final RandomVideoFragment fragment;

    RefreshClickListener(RandomVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadRandomItem();
    }
}

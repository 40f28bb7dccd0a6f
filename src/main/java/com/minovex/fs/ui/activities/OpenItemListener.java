/*
 * Click handler that asks the random-video fragment to open the item it is currently showing.
 */
package com.minovex.fs.ui.activities;

import android.view.View;

class OpenItemListener implements View.OnClickListener {

    final RandomVideoFragment fragment;

    OpenItemListener(RandomVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openSelectedItem();
    }
}

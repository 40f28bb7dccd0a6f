/*
 * Receives item clicks; the flag marks menu-button or long-press requests.
 */
package com.minovex.fs.ui.adapters;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int pos, boolean context);
}

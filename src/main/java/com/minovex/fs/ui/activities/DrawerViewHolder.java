/*
 * Caches the icon and title views of a drawer menu row; findViews has to run on the row view
 * before either field is used.
 */
package com.minovex.fs.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dkc.video.fsbox.R;

class DrawerViewHolder {
    public TextView title;
    public ImageView icon;

    public void findViews(View view) {
        icon = view.findViewById(R.id.menu_icon);
        title = view.findViewById(R.id.menu_title);
    }
}

package com.minovex.fs.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dkc.video.fsbox.R;

class DrawerViewHolder {
    public TextView title;
    public ImageView icon;

    public void findViews(View view) {
        icon = (ImageView) view.findViewById(R.id.menu_icon);
        title = (TextView) view.findViewById(R.id.menu_title);
    }
}

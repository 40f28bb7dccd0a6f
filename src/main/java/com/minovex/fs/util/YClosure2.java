package com.minovex.fs.util;

import android.content.Context;

import com.minovex.fs.entities.Item;
import com.minovex.video.ui.DialogListener;

final class YClosure2 implements DialogListener {
    final Context context;
    final Item item;
    final String name;

    YClosure2(Context context, Item item, String name) {
        this.context = context;
        this.item = item;
        this.name = name;
    }

    @Override
    public void onPositive() {
        VideoFileActions.addToPlaylist(context, item, name);
    }

    @Override
    public void onNeutral() {
    }

    @Override
    public void onNegative() {
    }
}

/*
 * Caches a folder row's child views so each row looks them up once.
 */
package com.minovex.fs.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class FsViewHolder {
    public ImageView image;
    public TextView title;
    public TextView subtitle;
    public TextView status;
    public ImageView contextMenu;
}

/*
 * Holds a card's child views; any field is null if the layout lacks it.
 */
package com.minovex.fs.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder {
	public ImageView poster;
	public TextView title;
	public TextView subtitle;
	public TextView status;
	public TextView quality;
	public TextView votes;
}

/*
 * Shows a list of DrawerItem entries as navigation rows of two kinds. DrawerDivider entries become
 * disabled divider rows (view type 1). Every other entry uses a recycled row whose
 * DrawerViewHolder shows its icon and title.
 */
package com.minovex.fs.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import dkc.video.fsbox.R;

public class DrawerAdapter extends ArrayAdapter<DrawerItem> {

	public DrawerAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof DrawerDivider ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !(getItem(position) instanceof DrawerDivider);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrawerViewHolder viewHolder;
		DrawerItem drawerItem = getItem(position);
		// Divider rows are inflated fresh on each call and carry no holder. The list recycles
		// views separately for each view type, so any convertView that reaches the else branch
		// came from a type-0 row and is tagged with a DrawerViewHolder.
		if (getItemViewType(position) == 1) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_item_divider, parent, false);
		} else { 
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_item, parent, false);
				
				viewHolder = new DrawerViewHolder();
				viewHolder.findViews(convertView);
				
				// Keeping the holder as the tag lets recycled rows skip findViews on later calls.
				convertView.setTag(viewHolder);
			} else{ 
				viewHolder = (DrawerViewHolder) convertView.getTag();
			}
			
			viewHolder.icon.setImageResource(drawerItem.iconRes);
			viewHolder.title.setText(drawerItem.title);
		}
		return convertView;
	}

}

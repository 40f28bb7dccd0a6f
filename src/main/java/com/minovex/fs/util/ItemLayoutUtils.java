/*
 * Maps the "prefsFilmsLayout" preference, "fl_grid" by default, to the item width and item layout
 * used by the grids.
 */
package com.minovex.fs.util;

import android.content.Context;

import com.minovex.video.utils.PrefsUtils;

import dkc.video.fsbox.R;

public class ItemLayoutUtils {

	public static int getItemWidth(Context context) {
		String prefsLayout = PrefsUtils.getString(context, "prefsFilmsLayout",
				"fl_grid");
		// Only "fl_list" gets the list width; "fl_poster" and any other value use the grid width.
		int itemWidthPref = "fl_list".equals(prefsLayout) ? R.dimen.listItemWidth
				: R.dimen.gridItemWidth;

		return context.getResources().getDimensionPixelSize(itemWidthPref);
	}
	
	public static int getItemLayout(Context context) {
		String prefsLayout = PrefsUtils.getString(context, "prefsFilmsLayout",
				"fl_grid");
		// "fl_list" picks the detailed row and "fl_poster" the poster cell. Anything else,
		// including the default, gets the plain grid cell.
		return "fl_list".equals(prefsLayout) ? R.layout.grid_item_details : 
						"fl_poster".equals(prefsLayout) ? R.layout.grid_item_poster : R.layout.grid_item;
	}
	
	
}

package com.minovex.fs.ui.activities;

/**
 * Divider to show in drawer listViews
 */
public class DrawerDivider extends DrawerItem {

	/**
	 * Null key and title with icon 0. The adapter recognises dividers by their type and never
	 * reads these fields for them.
	 */
	public DrawerDivider() {
		super(null, null, 0);
	}
	
}

/*
 * Plain data for one drawer row: a lookup key, a display title and an icon resource id.
 */
package com.minovex.fs.ui.activities;

public class DrawerItem {

	String title;
	int iconRes;

	private String key;
	
	public DrawerItem(String key, String title, int iconRes) {
		this.key = key;
		this.title = title;
		this.iconRes = iconRes;
	}

	public String getKey() {
		return key;
	}

}

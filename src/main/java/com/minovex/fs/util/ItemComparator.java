/*
 * Reports two items as equal when they share an extracted id, or a poster URL that matches once
 * its parent segment is replaced by 2. Otherwise it orders them by year, then by name.
 */
package com.minovex.fs.util;

import com.minovex.fs.entities.Item;

import java.util.Comparator;

public class ItemComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return compareItems((Item) o1, (Item) o2);
	}

	public int compareItems(Item item1, Item item2) {
		if (FsUrls.extractItemId(item1.getUrl()).equals(FsUrls.extractItemId(item2.getUrl())))
			return 0;
		
		if (UrlUtils.replaceParentSegment(item1.getPosterUrl(), 2)
				.equals(UrlUtils.replaceParentSegment(item2.getPosterUrl(), 2)))
			return 0;
		
		// Parentheses are stripped and the text cut to four characters, so (2010-2012) compares as
		// 2010, textually.
		String y1 = item1.getYears().replace("(", "").replace(")", "").trim();

		if (y1.length() > 4)
			y1 = y1.substring(0, 4);
		String y2 = item2.getYears().replace("(", "").replace(")", "").trim();
		if (y2.length() > 4)
			y2 = y2.substring(0, 4);
		int yearCompare = y1.compareTo(y2);
		if (yearCompare != 0)
			return yearCompare;
		
		return item1.getName().compareTo(item2.getName());
	}
}

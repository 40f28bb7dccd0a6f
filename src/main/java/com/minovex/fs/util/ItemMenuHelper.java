/*
 * Fills an item screen's More menu with submenus of related references, such as years, genres,
 * cast and directors, and opens the one the user picks. setupMoreMenu gives each list its own
 * group id and uses each entry's list position as its menu order. onMoreMenuItemSelected maps the
 * group id back to the same list and the order back to an index. A selection therefore picks the
 * right entry only while the activity's details still match the menu that was built.
 */
package com.minovex.fs.util;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.minovex.fs.FSApp;
import com.minovex.fs.entities.ItemDetails;
import com.minovex.fs.entities.ItemsRef;
import com.minovex.fs.ui.activities.ItemActivity;

import dkc.video.fsbox.R;

import java.util.ArrayList;

public class ItemMenuHelper {

	public static void setupMoreMenu(ItemActivity context, Menu menu) {
		if (context != null) {
			MenuItem item = menu.findItem(R.id.menu_more);
			if (item != null) {
				ItemDetails details = context.getItemDetails();
				if (details != null) {
					// The More item is hidden whenever the activity has no details.
					item.setVisible(true);

					String subcategory = details.getSubcategory();
					if (subcategory == null)
						subcategory = "";

					// The title format receives the translated subcategory, or an empty string
					// when it is null.
					item.setTitle(String.format(context.getString(R.string.menu_more), LocaleUtils.translateLabel(subcategory,
							context.getApplicationContext())));
					SubMenu menuMore = item.getSubMenu();
					// Clearing first keeps repeated calls from stacking duplicate submenus.
					menuMore.clear();

					// Each group id here must equal its case label in onMoreMenuItemSelected, and
					// must be paired with the same details list read there.
					addItemsSubMenu(context, details.getYear(), menuMore, 11000, R.string.menu_more_years);
					addItemsSubMenu(context, details.getGenre(), menuMore, 11010, R.string.menu_more_genres);
					addItemsSubMenu(context, details.getCountry(), menuMore, 11030, R.string.menu_more_countries);
					addItemsSubMenu(context, details.getDirector(), menuMore, 11040, R.string.menu_more_directors);
					addItemsSubMenu(context, details.getCast(), menuMore, 11020, R.string.menu_more_cast);
					addItemsSubMenu(context, details.getLeader(), menuMore, 11050, R.string.menu_more_leaders);
					addItemsSubMenu(context, details.getPerformer(), menuMore, 11070, R.string.menu_more_performers);
				} else {
					item.setVisible(false);
				}
			}
		}
	}

	private static void addItemsSubMenu(ItemActivity context, ArrayList<ItemsRef> items, SubMenu menu, int groupId, int titleId) {
		// Null or empty lists add no submenu at all.
		if (items != null && items.size() > 0) {
			// The submenu header carries no group; only its entries carry the group id that
			// selection dispatches on.
			SubMenu submenuItems = menu.addSubMenu(Menu.NONE, Menu.NONE, Menu.NONE, titleId);
			int idx = 0;
			for (ItemsRef ref : items) {
				// The order value is the entry's list position, which selectItemAt later uses as
				// the index.
				submenuItems.add(groupId, Menu.NONE, idx, LocaleUtils.translateLabel(ref.toString(), context.getApplicationContext()));
				idx++;
			}
		}
	}
	
	public static boolean onMoreMenuItemSelected(ItemActivity context, MenuItem menuItem) {
		if (context != null) {
			ItemDetails details = context.getItemDetails();
			if (details != null) {
				// Items from any other group fall through to false so the caller can handle them.
				switch (menuItem.getGroupId()) {
				case 11000:
					selectItemAt(context, details.getYear(), menuItem.getOrder());
					return true;
				case 11010:
					selectItemAt(context, details.getGenre(), menuItem.getOrder());
					return true;
				case 11020:
					selectItemAt(context, details.getCast(), menuItem.getOrder());
					return true;
				case 11030:
					selectItemAt(context, details.getCountry(), menuItem.getOrder());
					return true;
				case 11040:
					selectItemAt(context, details.getDirector(), menuItem.getOrder());
					return true;
				case 11050:
					selectItemAt(context, details.getLeader(), menuItem.getOrder());
					return true;
				case 11070:
					selectItemAt(context, details.getPerformer(), menuItem.getOrder());
					return true;
				default:
					break;
				}
			}
		}
		return false;
	}

	private static void selectItemAt(ItemActivity context, ArrayList<ItemsRef> items, int idx) {
		if (items != null) {
			// An order beyond the end of the list is ignored rather than opened.
			if (items.size() > idx) {
				ItemsRef ref = items.get(idx);
				openItem(context, ref);
			}
		}
	}

	private static void openItem(ItemActivity context, ItemsRef ref) {
		// The category passed on is looked up from the reference's URL.
		FSApp.openFilteredItems(context, ref, FsUrls.findCategory(ref.getUrl()));
	}
}

/*
 * Looks up categories in the app-wide array from FSApp by numeric id, site id or URL. It also
 * builds the list shown to the user from a preference and classifies item URLs by path segment.
 * Lookups scan the array in order and return the first match or null.
 */
package com.minovex.fs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.minovex.fs.FSApp;
import com.minovex.fs.entities.Category;

import dkc.video.fsbox.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class CategoryUtils {

	public static boolean isSpecialCategory(Category category) {
		// Four fixed ids count as special; a null category is not special.
		return category != null && (category.getId() == 10 || category.getId() == 112 || category.getId() == 911 || category.getId() == 9);
	}
	
	public static Category findCategoryById(int id) {
		Category[] cats = FSApp.getCategories();
        for (int i = 0; i < cats.length; i++) {
        	if (cats[i].getId() == id)
        		return cats[i];
        }
        return null;
	}
	
	public static Category findCategoryByFsId(String id) {
		Category[] cats = FSApp.getCategories();
        for (int i = 0; i < cats.length; i++) {
        	// The id must not be null, since equals is called on it. Categories whose site id is
        	// null simply do not match.
        	if (id.equals((cats[i].getFSCategoryId())))
        		return cats[i];
        }
        return null;
	}
	
	public static int getDefaultCategoryId(Context context) {
		return AppPrefs.getDefaultScreen(context);
	}
	
	public static ArrayList<Category> getVisibleCategories(Context context) {
		ArrayList<Category> list = new ArrayList<Category>();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		Set<String> cats = null;
		String[] categories;
		// The string set preference is read only from Honeycomb on. Earlier devices, and a missing
		// preference, fall back to the default id list in resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			cats = pref.getStringSet("pref_visible_categories", null);
		if (cats != null)
			categories = cats.toArray(new String[cats.size()]);
		else
			categories = context.getResources().getStringArray(R.array.def_visible_categories);
		List<String> items = new ArrayList<String>(Arrays.asList(categories));
		for (Category cat: FSApp.getCategories()) {
			// Categories with no site id are always shown unless their id is 112 or 911. Those
			// two, and every category with a site id, appear only if their numeric id, as a
			// string, is in the chosen list.
			if (TextUtils.isEmpty(cat.getFSCategoryId()) && (cat.getId() != 112 && cat.getId() != 911))
				list.add(cat);
			else {
				if (items.contains(String.valueOf(cat.getId())))
					list.add(cat);
			}
		}

        // Sorted ascending by getOrder, so the visible list follows the configured order rather
        // than the array order.
        Collections.sort(list, new Comparator<Category>() {
            @Override
            public int compare(Category lhs, Category rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });		
		
		return list;
	}
	
	public static Category findCategoryByUrl(String targetUrl) {
		if (targetUrl != null) {
			String url = targetUrl.toLowerCase();
			Category[] categories = FSApp.getCategories();
			for (Category category : categories) {
				// Matching is a case-insensitive substring test, so a category whose URL is
				// "/Films/" matches "/films/123". Only categories with a site id are considered.
				if (category.getFSCategoryId() != null && url.contains(category.getUrl().toLowerCase()))
					return category;
			}
		}
		return null;
	}
	
	public static boolean isFilmOrCartoonUrl(String url) {
		return !TextUtils.isEmpty(url) && (isCartoonUrl(url) || isFilmUrl(url));
	}
	
	public static boolean isCartoonUrl(String url) {
		// The slash matters: "cartoonserials/5" is not a cartoon URL because "cartoons" is
		// followed by "e", but it does count as a serial URL below.
		return !TextUtils.isEmpty(url) && url.contains("cartoons/");
	}

	public static boolean isFilmUrl(String url) {
		return !TextUtils.isEmpty(url) && url.contains("films/");
	}
	
	public static boolean isSerialUrl(String url) {
		return !TextUtils.isEmpty(url) && (url.contains("serials/") || url.contains("cartoonserials/"));
	}	
}

package com.minovex.fs.util;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.minovex.fs.ui.activities.SearchActivity;

import dkc.video.fsbox.R;

import java.util.ArrayList;

public class SearchHelper {

	/**
	 * Binds the menu's search item to SearchActivity's searchable configuration. Returns the item,
	 * or null when the menu has no R.id.menu_search, so the result can go straight to
	 * expandSearch.
	 */
	public static MenuItem setupSearchMenu(Activity activity, Menu menu) {
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		if (searchItem != null) {
			// With no action view the item is still returned, just left unconfigured.
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			if (searchView != null) {
				SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
				searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(activity, SearchActivity.class)));
			}
		}
		return searchItem;
	}

	public static boolean expandSearch(Activity activity, MenuItem searchItem) {
		if (searchItem == null)
			return false;
		return MenuItemCompat.expandActionView(searchItem);
	}

	/*
	 * Result of the voice recognition (request 3097): search for the first phrase heard.
	 */
	public static boolean handleSearchResult(Activity activity, Intent data) {
		if (data == null)
			return false;
		ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		// An empty first phrase counts as no result. False means no search was started.
		if (matches == null || matches.isEmpty() || TextUtils.isEmpty(matches.get(0)))
			return false;
		Intent intent = new Intent(activity, SearchActivity.class);
		// Only the first match is used; recognizer results come best guess first.
		intent.putExtra("query", matches.get(0));
		activity.startActivity(intent);
		return true;
	}
}

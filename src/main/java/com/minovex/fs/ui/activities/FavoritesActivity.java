/*
 * Tabs come from a TabsPagerAdapter inside a ViewPager with a sliding tab strip, and a category
 * spinner replaces the title in the action bar. loadCategories queries the content provider for
 * each list to find which site categories have items, fills the spinner and settles fsCategory.
 * showSections then rebuilds the tab pages for that category. The refresh item asks
 * FavoritesSyncService to download and stays disabled while refreshing is true. The broadcast
 * receiver clears that flag and reloads either at once or at the next resume, and fsCategory
 * survives recreation through the saved state.
 */
package com.minovex.fs.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.minovex.fs.FSApp;
import com.minovex.fs.data.providers.VideoItemsProvider;
import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.FavCategory;
import com.minovex.fs.services.FavoritesSyncService;
import com.minovex.fs.ui.adapters.TabInfo;
import com.minovex.fs.ui.adapters.TabsPagerAdapter;
import com.minovex.fs.ui.details.SectionItemsFragment;
import com.minovex.fs.util.AppPrefs;

import dkc.video.fsbox.R;

import java.util.ArrayList;
import java.util.HashSet;

/*
 * The online favourites: a tab for each list of the site (in process, recommended, favourites,
 * for later, finished), each showing the list's items of the category chosen in the toolbar
 * among those that have items; refresh downloads the lists again.
 */
public class FavoritesActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

	/**
	 * Offset from Menu.FIRST so its id stays apart from the low ids of other menu items.
	 */
	private static final int MENU_REFRESH = Menu.FIRST + 200;

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private TabsPagerAdapter tabAdapter;
	private ArrayAdapter<Category> categories;
	private Spinner spinner;
	/**
	 * Site id of the chosen category. An empty value means none has been chosen yet, and
	 * loadCategories replaces it with the id of an offered category.
	 */
	private String fsCategory = "";
	/**
	 * True from a download request until its finished broadcast arrives; it keeps the refresh item
	 * disabled.
	 */
	private boolean refreshing = false;
	/**
	 * Set when the broadcast arrives while the screen is not resumed, and consumed in onResume.
	 */
	private boolean reloadOnResume = false;

	// a download that ends while the screen is away is shown when it comes back
	private final BroadcastReceiver favoritesReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshing = false;
			supportInvalidateOptionsMenu();
			// isAtLeast(RESUMED) is false while the activity is paused or stopped, so in that case
			// the reload waits for onResume instead of touching fragments now.
			reloadOnResume = !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
			if (!reloadOnResume) {
				loadCategories();
				showSections();
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_favorites;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the chosen category before loadCategories runs, so the same category is
		// selected again after recreation.
		if (savedInstanceState != null)
			fsCategory = savedInstanceState.getString("fsCategory", "");

		viewPager = findViewById(R.id.pager);
		tabAdapter = new TabsPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(tabAdapter);
		tabStrip = findViewById(R.id.tabs);
		tabStrip.setViewPager(viewPager);

		// The themed context makes the spinner and its dropdown match the action bar's theme.
		categories = new ArrayAdapter<Category>(getSupportActionBar().getThemedContext(),
				android.R.layout.simple_spinner_item, new ArrayList<Category>());
		categories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner = new Spinner(getSupportActionBar().getThemedContext());
		spinner.setAdapter(categories);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(spinner);
		// Categories are loaded and selected before the listener is attached, and showSections
		// then builds the tabs directly. If the spinner later reports this initial selection,
		// onItemSelected ignores it because fsCategory already matches.
		loadCategories();
		spinner.setOnItemSelectedListener(this);
		showSections();
		// Registered for the whole life of the activity and removed in onDestroy, so a download
		// that finishes while the screen is stopped still sets reloadOnResume.
		registerReceiver(favoritesReceiver, new IntentFilter("com.minovex.fs.FavoritesDownloaded"));
	}

	/*
	 * The categories that have items in the lists (all the site's categories while there are none);
	 * the current one stays chosen when it is among them.
	 */
	private void loadCategories() {
		HashSet<String> used = new HashSet<String>();
		for (FavCategory fav : FSApp.getFavCategories()) {
			// Each list's category URI returns rows whose first column is a site category id; ids
			// from all the lists are gathered into one set.
			Cursor cursor = getContentResolver().query(VideoItemsProvider.buildCategoryUri(fav.getKey()), null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext())
					used.add(cursor.getString(0));
				cursor.close();
			}
		}
		categories.clear();
		for (Category cat : FSApp.getCategories()) {
			// Categories without a site id are skipped. For example, if items exist only in two
			// categories, just those two are offered, and when no list has items every category
			// with an id is offered.
			if (cat.getFSCategoryId() != null && (used.isEmpty() || used.contains(cat.getFSCategoryId())))
				categories.add(cat);
		}
		// Defaults to index 0 when fsCategory is empty or is not among the offered categories.
		int selected = 0;
		for (int i = 0; i < categories.getCount(); i++) {
			if (categories.getItem(i).getFSCategoryId().equals(fsCategory))
				selected = i;
		}
		// Writes back the selected id, so after this call fsCategory names an offered category.
		fsCategory = categories.getItem(selected).getFSCategoryId();
		spinner.setSelection(selected);
	}

	/*
	 * One tab for each list, for the current category. The pages of a previous category, shown or
	 * detached by the pager, are removed first, or the pager would show them again.
	 */
	private void showSections() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Only positions below the current tab count are checked, and that count is still the
		// previous one because setItems has not run yet.
		for (int i = 0; i < tabAdapter.getCount(); i++) {
			Fragment page = fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
			if (page != null)
				ft.remove(page);
		}
		// commitNow finishes the removal synchronously, before setItems makes the pager ask for
		// pages at those positions again.
		ft.commitNow();

		ArrayList<TabInfo> items = new ArrayList<TabInfo>();
		for (FavCategory fav : FSApp.getFavCategories()) {
			// The finished list is left out when the preference hides it, so the number of tabs
			// can differ between calls.
			if ("finished".equals(fav.getKey()) && AppPrefs.isHideFinished(this))
				continue;
			Bundle args = new Bundle();
			args.putString("section", fav.getKey());
			// Each page is given the list key and the current category, so a category change needs
			// new pages rather than an update of the old ones.
			args.putString("category", fsCategory);
			items.add(new TabInfo(fav.getKey(), fav.getTitle(), SectionItemsFragment.class, args));
		}
		tabAdapter.setItems(items);
		tabStrip.notifyDataSetChanged();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String selected = categories.getItem(position).getFSCategoryId();
		// Selecting the category that is already current does nothing, which avoids rebuilding
		// every page.
		if (!selected.equals(fsCategory)) {
			fsCategory = selected;
			showSections();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fsCategory", fsCategory);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (reloadOnResume) {
			reloadOnResume = false;
			loadCategories();
			showSections();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(favoritesReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem refresh = menu.add(Menu.NONE, MENU_REFRESH, Menu.NONE, R.string.menu_refresh);
		refresh.setIcon(R.drawable.ic_refresh);
		refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// Disabled while a download is pending; supportInvalidateOptionsMenu rebuilds the menu
		// each time refreshing changes.
		refresh.setEnabled(!refreshing);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_REFRESH) {
			// The return value becomes the flag, so when requestDownload returns false the refresh
			// item stays enabled.
			refreshing = FavoritesSyncService.requestDownload(this);
			supportInvalidateOptionsMenu();
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

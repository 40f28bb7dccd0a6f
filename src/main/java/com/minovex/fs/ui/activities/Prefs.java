/*
 * Settings screen built from the settings XML resource and then adjusted at runtime. Category
 * choices are filled from FSApp.getCategories(), and the playlist, auto-hide and account entries
 * are enabled or disabled from current state. Several checkbox keys act as one-shot action
 * buttons: onSharedPreferenceChanged sets a checked box back to false and then runs the matching
 * clear, backup, restore, logout or sync action. Login is started with request code 302, and a
 * result carrying that same code refreshes the account summaries. A language change reapplies the
 * stored locale, reinitializes the application object and restarts this activity.
 */
package com.minovex.fs.ui.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.MenuItem;

import com.minovex.fs.FSApp;
import com.minovex.fs.data.database.LibraryDao;
import com.minovex.fs.data.providers.SuggestionsProvider;
import com.minovex.fs.data.providers.VideoItemsProvider;
import com.minovex.fs.entities.Category;
import com.minovex.fs.services.FavoritesService;
import com.minovex.fs.services.FavoritesSyncService;
import com.minovex.fs.util.BackupUtils;
import com.minovex.fs.util.LocaleUtils;
import com.minovex.fs.util.UserAuth;
import com.minovex.video.ui.ActivityDecorator;
import com.minovex.video.utils.UiUtils;
import com.minovex.video.utils.players.BasePlayer;

import dkc.video.fsbox.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Prefs extends BasePrefActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// initTheme runs ahead of super.onCreate because a theme has to be in place before the
		// window and views are created.
		initTheme();
        super.onCreate(savedInstanceState);

        // The preference tree has to be inflated before the lookups below. Most lookups check for
        // null, so a key missing from the XML simply skips its setup.
        addPreferencesFromResource(R.xml.settings);
        toolbar.setTitle(getString(R.string.menu_settings));

        ActivityDecorator helper = new ActivityDecorator(this);
        helper.init();
        helper.refresh(null);

        // initCategories can insert the visible-categories entry into prefcat_common. The later
        // helpers only touch entries that the XML defines.
        initCategories();
        setupClickListeners();
        updatePlaylistPref();
        refreshAuthPrefs();
        updateAutoHidePref();

        ((FSApp) getApplication()).getTracker();
    }

	/**
	 * The entry stays in the list but can only be toggled when the large_layout bool resource is
	 * true.
	 */
	private void updateAutoHidePref() {
		// Only available on large layouts
        CheckBoxPreference chk = (CheckBoxPreference) findPreference("autohide_menu_large");
		if (chk != null)
			chk.setEnabled(getResources().getBoolean(R.bool.large_layout));
	}

	/**
	 * Each listener returns true so the click counts as handled. An entry absent from the XML gets
	 * no listener.
	 */
	private void setupClickListeners() {
		Preference btnAbout = findPreference("app_aboutPref");
		if (btnAbout != null) {
			btnAbout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					FSApp.openAbout(preference.getContext());
					return true;
				}
			});
		}

		Preference btnDonate = findPreference("app_donate");
		if (btnDonate != null) {
			btnDonate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					FSApp.openDonate(preference.getContext());
					return true;
				}
			});
		}

		Preference btn3rdApp = findPreference("buy_disable_ad");
		if (btn3rdApp != null) {
			btn3rdApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					FSApp.openNoAdDownload(preference.getContext());
					return true;
				}
			});
		}

		Preference btnUn = findPreference("pref_un");
		if (btnUn != null) {
			btnUn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					checkLogin();
					return true;
				}
			});
		} 
	}

	/**
	 * A tap does nothing when the user is already logged in. Otherwise the login screen opens with
	 * request code 302, which onActivityResult checks.
	 */
	final void checkLogin() {
        if (!UserAuth.isLoggedIn(getApplicationContext())) {
            startActivityForResult(new Intent(getApplicationContext(), FSLoginActivity.class), 302);
        } 
	}    

	@Override
	protected void onStart() {
		super.onStart();
		// Activity tracking for analytics
		com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 302. A standard RESULT_OK (-1) or RESULT_CANCELED (0) for the login
		// request leaves the summaries unchanged.
		if (requestCode == resultCode && resultCode == 302) 
			refreshAuthPrefs();
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
    }

    //# Update Categories Menu
    public void initCategories() {
    	// Fills default_screen with every category except ids 112 and 911. The visible label is
    	// the name and the stored value is the id as a string, with "0" as the default. For
    	// example, categories A(1), B(112) and C(5) give the entries [A, C] and the values ["1",
    	// "5"].
    	ListPreference defCat = (ListPreference) getPreferenceScreen().findPreference("default_screen");
    	if (defCat != null) {
    		defCat.setDefaultValue("0");
        	ArrayList<CharSequence> catList = new ArrayList<CharSequence>();
        	ArrayList<CharSequence> catIdList = new ArrayList<CharSequence>();
        	for (Category cat: FSApp.getCategories()) {
        		if (cat.getId() != 112 && cat.getId() != 911) {
	        		catList.add(cat.getName());
	        		catIdList.add(Integer.toString(cat.getId()));
        		}
        	}
        	// Entries and entry values are parallel arrays, so the label at index i is stored as
        	// the value at the same index.
        	defCat.setEntries(catList.toArray(new CharSequence[catList.size()]));
        	defCat.setEntryValues(catIdList.toArray(new CharSequence[catIdList.size()]));
    	}    

    	// MultiSelectListPreference exists only from API 11 (Honeycomb), so older devices get no
    	// visible-categories option.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		PreferenceCategory prefcat = (PreferenceCategory) getPreferenceScreen().findPreference("prefcat_common");
    		if (prefcat != null)
    			prefcat.addPreference(createVisibleCategoriesPref());
    	}
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private Preference createVisibleCategoriesPref() {
		MultiSelectListPreference prefVCats = new MultiSelectListPreference(this);
		prefVCats.setKey("pref_visible_categories");
		prefVCats.setTitle(R.string.pfer_vcats_title);
		prefVCats.setDialogTitle(R.string.pfer_vcats_title);
		Set<String> defs = new HashSet<String>();
		Collections.addAll(defs, getResources().getStringArray(R.array.def_visible_categories));
		prefVCats.setDefaultValue(defs);
    	ArrayList<CharSequence> catList = new ArrayList<CharSequence>();
    	ArrayList<CharSequence> catIdList = new ArrayList<CharSequence>();
    	for (Category cat: FSApp.getCategories()) {
    		// Unlike the default-screen list, ids 112 and 911 are included here. The other
    		// categories appear only when their FS category id is non-empty.
    		if (!TextUtils.isEmpty(cat.getFSCategoryId()) || cat.getId() == 112 || cat.getId() == 911) {
        		catList.add(cat.getName());
        		catIdList.add(Integer.toString(cat.getId()));
    		}
    	}
    	prefVCats.setEntries(catList.toArray(new CharSequence[catList.size()]));
    	prefVCats.setEntryValues(catIdList.toArray(new CharSequence[catIdList.size()]));
		return prefVCats;
	}

	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
        // Each action key is handled only when its value turns true. The value is written back as
        // false before the action, so the box is stored unchecked even when the action restarts
        // the activity. If the reset triggers this listener again, getBoolean then returns false
        // and the second call does nothing.
        if (key.equals("pref_clear_history")) {
        	if (sharedPrefs.getBoolean(key, false)) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean(key, false);
				editor.apply();
                clearHistory();
        	}
        } else if (key.equals("pref_clear_favorites")) {
        	if (sharedPrefs.getBoolean(key, false)) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean(key, false);
				editor.apply();
                clearFavorites();
        	}
        } else if (key.equals("pref_clear_images")) {
        	if (sharedPrefs.getBoolean(key, false)) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean(key, false);
				editor.apply();
                clearImages();
        	}
        } else if (key.equals("pref_clear_all")) {
        	if (sharedPrefs.getBoolean(key, false)) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean(key, false);
				editor.apply();
                clearAll();
        	}
        } else if (key.equals("pref_db_backup")) {
        	if (sharedPrefs.getBoolean(key, false)) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean(key, false);
				editor.apply();
                dbBackup();
        	}
        } else if (key.equals("pref_db_restore")) {
        	if (sharedPrefs.getBoolean(key, false)) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean(key, false);
				editor.apply();
                dbRestore();
        	}
        } else if (key.equals("pref_clear_fs_auth")) {
        	if (sharedPrefs.getBoolean(key, false)) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean(key, false);
				editor.apply();
                clearFsAuth();
        	}
        } else if (key.equals("pref_sync_favs")) {
        	if (sharedPrefs.getBoolean(key, false)) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean(key, false);
				editor.apply();
                syncFavorites();
        	}
        } else if (key.equals("pref_language")) {
        	LocaleUtils.applyStoredLocale(getApplicationContext());
        	((FSApp) this.getApplication()).initialize();
        	restartActivity();
        } else if (key.equals("default_player")) {
            updatePlaylistPref();
        }
        // The superclass receives every key, including the action keys, after the local handling
        // has run.
        super.onSharedPreferenceChanged(sharedPrefs, key);
    }

	private void syncFavorites() {
		FavoritesSyncService.requestUpload(getApplicationContext());
	}    

	/**
	 * The playlist checkbox is enabled only when a default player exists and reports canSeek(). A
	 * null player leaves it disabled.
	 */
	private void updatePlaylistPref() {
		BasePlayer player = BasePlayer.getPlayer(this);
		boolean canSeek = player != null && player.canSeek();
		CheckBoxPreference chkPlaylist = (CheckBoxPreference) findPreference("enable_playlist");
		if (chkPlaylist != null) {
			chkPlaylist.setEnabled(canSeek);
		}
	}

    /**
     * Relaunches this screen with its current intent and finishes the old instance, so every
     * preference is rebuilt from stored values.
     */
    private void restartActivity() {
        startActivity(getIntent());
        finish();
    }

    /**
     * Clears both stores of history: the recent search suggestions kept under the given authority
     * and query mode, and the library history. Observers are then notified so open lists reload.
     */
    private void clearHistory() {
        new SearchRecentSuggestions(this,
	        "dkc.video.fsbox.SuggestionsProvider", SuggestionsProvider.DATABASE_MODE_QUERIES)
            .clearHistory();

        (new LibraryDao(this)).clearHistory();

		// Listeners are told the history changed so that lists already on screen reload.
		VideoItemsProvider.notifyHistoryChanged(getApplicationContext());
    }
    
    private void clearFavorites() {
        (new LibraryDao(this)).clearFavorites();

		VideoItemsProvider.notifyFavoritesChanged(getApplicationContext());
    }
    private void clearImages() {
        // Clear the image caches
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
    }
    /**
     * Runs the three individual clears, each with its own change notification, and then asks
     * LibraryDao to clear the rest of its data.
     */
    private void clearAll() {
        clearHistory();
        clearFavorites();
        clearImages();
        (new LibraryDao(this)).clearAll();
    }

    /**
     * Restarting after logout rebuilds the screen, so the account summaries and enabled states
     * reflect the logged-out user.
     */
    private void clearFsAuth() {
        UserAuth.logout(getApplicationContext());
        restartActivity();
    }

    /**
     * The boolean from BackupUtils picks the toast: true shows the done message and false shows
     * the failure message. dbRestore below follows the same pattern.
     */
    private void dbBackup() {
        boolean res = BackupUtils.backupDatabase(getApplicationContext());
        UiUtils.showToastRes(res ? R.string.db_backup_done : R.string.db_backup_failed, this);
    }

    private void dbRestore() {
        boolean res = BackupUtils.restoreDatabase(getApplicationContext());
        UiUtils.showToastRes(res ? R.string.db_restore_done : R.string.db_restore_failed, this);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
    	// The up button opens the last home category instead of just finishing this screen.
    	case android.R.id.home:
    		FSApp.openLastHomeCategory(this);
    		result = true;
    		break;
    	default:
    		result = super.onOptionsItemSelected(item);
    	}
		return result;
	}

	/**
	 * Writes the account summary as "login (userId)", for example "user1 (42)", when credentials
	 * are saved, and a prompt string otherwise. The enabled states here follow saved credentials,
	 * whereas checkLogin tests UserAuth.isLoggedIn.
	 */
	private void refreshAuthPrefs() {
    	Preference prefAuth = findPreference("pref_un");
    	if (prefAuth != null) {
    		if (UserAuth.hasSavedCredentials(getApplicationContext())) {
					prefAuth.setSummary(String.format("%s (%s)", UserAuth.getSavedLogin(getApplicationContext()), 
							UserAuth.getUserId(getApplicationContext())));
    		} else { 
    			prefAuth.setSummary(R.string.pref_un_dtitle);
    		}
    	}
    	Preference prefClearAuth = findPreference("pref_clear_fs_auth");
    	Preference prefSyncFavs = findPreference("pref_sync_favs");
    	Preference chkPref = findPreference("pref_use_online_favs");
    	PreferenceScreen prefAuthScreen = (PreferenceScreen) findPreference("app_auth_prefs");

    	// The clear-auth, sync and online-favorites entries are updated only when the clear-auth
    	// entry and the app_auth_prefs screen both exist. Sync additionally requires at least one
    	// stored favorite.
    	if (prefClearAuth != null && prefAuthScreen != null) {
    		boolean isLoggedIn = UserAuth.hasSavedCredentials(getApplicationContext());
    		boolean hasFavs = (new FavoritesService()).hasFavorites(getApplicationContext());
    		prefClearAuth.setEnabled(isLoggedIn);
    		prefSyncFavs.setEnabled(isLoggedIn && hasFavs);
    		chkPref.setEnabled(isLoggedIn);
    	}
	}

}

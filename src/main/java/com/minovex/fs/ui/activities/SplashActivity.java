/*
 * Launch screen that chooses between first-run setup and going straight to home. A stored launched
 * version of 0 marks a first run. In that case the splash layout is shown, an existing backup can
 * be restored through a dialog, and proceedToApp then picks a default player and downloader from
 * installed apps, schedules recommendations and adds category 911 to any stored visible-category
 * set. Both paths then call initServices, which checks news and updates, migrates settings by
 * version and requests an auth sync, followed by launchMain, which opens home and finishes this
 * activity.
 */
package com.minovex.fs.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.minovex.fs.FSApp;
import com.minovex.fs.services.BootupReceiver;
import com.minovex.fs.services.FavoritesSyncService;
import com.minovex.fs.util.AppAlertDialogBuilder;
import com.minovex.fs.util.AppPrefs;
import com.minovex.fs.util.BackupUtils;
import com.minovex.fs.util.CastHelper;
import com.minovex.fs.util.LocaleUtils;
import com.minovex.video.ui.DialogListener;
import com.minovex.video.ui.WarningDialog;
import com.minovex.video.utils.DeviceInfo;
import com.minovex.video.utils.PrefsUtils;
import com.minovex.video.utils.downloader.AdmDownloader;
import com.minovex.video.utils.downloader.BaseDownloader;
import com.minovex.video.utils.downloader.DvGetDownloader;
import com.minovex.video.utils.downloader.LoaderDroidDownloader;
import com.minovex.video.utils.downloader.SystemDownloader;
import com.minovex.video.utils.news.UpdatesService;
import com.minovex.video.utils.players.BasePlayer;
import com.minovex.video.utils.players.BsPlayer;
import com.minovex.video.utils.players.MxPlayer;
import com.minovex.video.utils.players.TvdPlayer;
import com.minovex.video.utils.players.VimuPlayer;

import dkc.video.fsbox.R;

import java.util.HashSet;
import java.util.Set;

public class SplashActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// migrateSettings stores the current version code, so after the first run this value is
		// non-zero and the splash is skipped.
		boolean showSplash = AppPrefs.getLaunchedAppVersion(this) == 0;

		if (!showSplash) {
			initServices();
			launchMain();
		}
		else {
			setContentView(R.layout.splash);

			if (showSplash) {
				// With no backup the setup continues at once. Otherwise the dialog's listener
				// calls proceedToApp after the user answers.
				if (!checkRestoreBackup())
						proceedToApp();
			} else { 
				launchMain();
			}
		}
	}

	private void initServices() {
		String language = LocaleUtils.getLanguage(this);
		UpdatesService.checkNews(this, this.getNewsUrl(), 
				FSApp.isCxzHost(this) ? "cxz" : "fs", 13);
		// The updates check passes "-uk" when the stored language is "uk" and an empty string
		// otherwise. getNewsUrl uses the same rule for its suffix.
		UpdatesService.checkUpdates(this, this.getUpdatesUrl(), 
				language != null && language.equals("uk") ? "-uk" : "");
		new AppAlertDialogBuilder(this).show();

		// Casting is switched off on every start that reaches this method.
		CastHelper.setCastEnabled(getApplicationContext(), false);
		
		// Runs before the launched version is read anywhere else on later starts, because it is
		// this call that stores the new version.
		migrateSettings();
		
		FavoritesSyncService.requestAuthUpdate(getApplicationContext());
	}

	private boolean checkRestoreBackup() {
		boolean showed = false;
		if (BackupUtils.hasBackup()) {
			showRestoreDialog();
			showed = true;
		}
		return showed;
	}

	final void proceedToApp() {
		// Each id comes from the first available app in a fixed order, with 0 when none is found.
		BaseDownloader.setDefaultDownloader(this, getDownloaderId());
		BasePlayer.setDefaultPlayer(this, getPlayerId());
		BootupReceiver.scheduleRecommendations(getApplicationContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Set<String> visibleCats = mPrefs.getStringSet("pref_visible_categories", null);
            if (visibleCats != null) {
            	// The set is copied into a new HashSet before adding, because a set returned by
            	// getStringSet must not be changed in place. Nothing is written when no set was
            	// stored yet.
            	visibleCats = new HashSet<String>(visibleCats);
            	visibleCats.add(Integer.toString(911));
        		SharedPreferences.Editor editor = mPrefs.edit();
        		editor.putStringSet("pref_visible_categories", visibleCats);
        		editor.apply();
            }
		}
		initServices();
		launchMain();
	}

	private void migrateSettings() {
		int currentVer = DeviceInfo.getVersionCode(this);
		int launchedVer = AppPrefs.getLaunchedAppVersion(this);
		// Runs once per upgrade. For example, with launchedVer 60 and currentVer 80: the changelog
		// flag is set, cookies are kept because 60 is at least 53, the 71 step requests a watched
		// sync and fills empty layout and theme values, the 77 step enables alternative video, and
		// 80 is stored. A first run (launchedVer 0) skips the changelog and cookie step but still
		// runs the 71 and 77 steps when the current version is high enough.
		if  (launchedVer < currentVer) {
			if (launchedVer > 0) {
				AppPrefs.setChangelogShown(this, true);
				if (launchedVer < 53) {
					clearCookies();
				}
			}
			if (launchedVer < 71 && currentVer >= 71) {
				FavoritesSyncService.requestWatchedSync(getApplicationContext());
				boolean needsRemoteControl = DeviceInfo.needsRemoteControl(getApplicationContext());
				if (TextUtils.isEmpty(PrefsUtils.getString(getApplicationContext(), "prefsFilmsLayout", "")))
					PrefsUtils.putString(getApplicationContext(), "prefsFilmsLayout", getResources().getBoolean(R.bool.large_layout) || needsRemoteControl ? "fl_grid" : "fl_list");
				if (TextUtils.isEmpty(PrefsUtils.getString(getApplicationContext(), "pref_theme", "")))
					PrefsUtils.putString(getApplicationContext(), "pref_theme", needsRemoteControl ? "1" : "0");
			}				
			if (launchedVer < 77 && currentVer >= 77) {
				PrefsUtils.putBoolean(getApplicationContext(), "enable_alternative_video", true);
			}				
			// The version is stored last, so the steps above do not repeat on the next launch.
			AppPrefs.setLaunchedAppVersion(this, currentVer);
		}
	}

	private void showRestoreDialog() {
		final WarningDialog dialog = WarningDialog.newInstance(R.string.pref_resore_dialog, 
				R.string.alert_dialog_ok, R.string.alert_dialog_cancel, 
				getString(R.string.pref_resore_dialog_det));

		dialog.setListener(new DialogListener() {
			@Override
			public void onPositive() {
    			// The restore result is not checked. Setup continues either way, as it also does
    			// for the negative and neutral buttons.
    			BackupUtils.restoreDatabase(getApplicationContext());
    			proceedToApp();
			}
			@Override
			public void onNegative() {
    			proceedToApp();
			}
			@Override
			public void onNeutral() {
    			proceedToApp();
			}
		});
	
		// The dialog is added as a fragment with no tag through a transaction on the support
		// fragment manager.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Create and show the dialog.
		ft.add(dialog, null);
		ft.commit();
	}

	private void launchMain() {
		// Launch main activity
		FSApp.openHome(this);

		// close splash activity
		finish();
	}

	private String getNewsUrl() {
		String language = LocaleUtils.getLanguage(this);
		return String.format("http://updates.example/FSVideoBox/app-news%s.json", 
				language != null && language.equals("uk") ? "-uk" : "");
	}

	private String getUpdatesUrl() {
		String basePath = "fs_";

		return String.format("http://updates.example/FSVideoBox/%supdates.json", 
				basePath);
	}
    private void clearCookies() {
        // Clearing the cookie preferences file is best effort, and any exception is only logged.
        try {
            SharedPreferences.Editor mCookiesEditor = getSharedPreferences("Cookies_Prefs_File", Context.MODE_PRIVATE).edit();
            mCookiesEditor.clear();
            mCookiesEditor.apply();        	
        } catch (Exception e) {
            Log.e("SPLASH", "cleanPersCookies", e);
        }
	}

	private int getPlayerId() {
		// The first available player in this fixed order decides the code, and 0 is returned when
		// none is available. getDownloaderId below works the same way.
		int code = 0;
		if (new MxPlayer(this).isAvailable())
			code = 222;
		else if (new BsPlayer(this).isAvailable())
			code = 455;
		else if (new VimuPlayer(this).isAvailable())
			code = 111;
		else if (new TvdPlayer(this).isAvailable())
			code = 411;
		return code;
	}

	private int getDownloaderId() {
		int code = 0;
		if (new LoaderDroidDownloader(this).isAvailable())
			code = 121;
		else if (new DvGetDownloader(this).isAvailable())
			code = 331;
		else if (new AdmDownloader(this).isAvailable())
			code = 332;
		else if (new SystemDownloader(this).isAvailable())
			code = 441;
		return code;
	}
}

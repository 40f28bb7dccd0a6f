/*
 * Sends the preference screen's content, menu, title, configuration and lifecycle calls through
 * one AppCompatDelegate. This gives the screen a toolbar action bar without extending
 * AppCompatActivity. The resource form of setContentView wraps the layout under a toolbar in the
 * same way BaseActivity does. While resumed, the activity listens to its preference screen's
 * shared preferences, and the empty onSharedPreferenceChanged is the hook subclasses override.
 */
package com.minovex.fs.ui.activities;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.minovex.video.utils.PrefsUtils;

import dkc.video.fsbox.R;

/*
 * PreferenceActivity with the app's theme and the toolbar as its action bar
 * (through AppCompatDelegate); subclasses get the preference changes.
 */
public abstract class BasePrefActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	protected Toolbar toolbar;
	private AppCompatDelegate delegate;

	/**
	 * Only "1" picks the dark theme. This class never calls the method, so a subclass that wants
	 * the theme calls it before views are created.
	 */
	protected void initTheme() {
		setTheme("1".equals(PrefsUtils.getString(this, "pref_theme", "0")) ? R.style.AppTheme_Dark : R.style.AppTheme_Light);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// installViewFactory has to run before super.onCreate so the delegate can supply AppCompat
		// views during inflation; the delegate's own onCreate also runs before the framework's.
		getDelegate().installViewFactory();
		getDelegate().onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		// getSupportActionBar returns the toolbar installed by setContentView(int), so this line
		// relies on that having run by this point.
		getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getDelegate().onPostCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, root, false);
		root.addView(toolbar);
		getLayoutInflater().inflate(layoutResID, root, true);
		// The delegate, not the framework, receives the wrapped root, and the toolbar then becomes
		// the support action bar.
		getDelegate().setContentView(root);
		getDelegate().setSupportActionBar(toolbar);
	}

	@Override
	public void setContentView(View view) {
		getDelegate().setContentView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().setContentView(view, params);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().addContentView(view, params);
	}

	@Override
	public MenuInflater getMenuInflater() {
		return getDelegate().getMenuInflater();
	}

	@Override
	public void invalidateOptionsMenu() {
		getDelegate().invalidateOptionsMenu();
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		getDelegate().setTitle(title);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getDelegate().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so preference changes are delivered only
		// while the screen is in front.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		getDelegate().onPostResume();
	}

	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDelegate().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getDelegate().onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	private AppCompatDelegate getDelegate() {
		// Created on the first call and then reused, so every override talks to the same delegate
		// for the activity's whole life.
		if (delegate == null) {
			delegate = AppCompatDelegate.create(this, null);
		}
		return delegate;
	}
}

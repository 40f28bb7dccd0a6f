/*
 * Common frame for the app's screens. It picks the light or dark theme from the pref_theme
 * setting, stacks the toolbar above the subclass layout given by getLayoutId, and makes the
 * toolbar the action bar with an up arrow. It then calls the initViews hook. trackEvent sends an
 * analytics event through the app's tracker.
 */
package com.minovex.fs.ui.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.minovex.fs.FSApp;
import com.minovex.video.utils.PrefsUtils;

import dkc.video.fsbox.R;

public abstract class BaseActivity extends AppCompatActivity {

	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme has to come before super.onCreate so the theme applies to the views built next.
		// Only "1" selects the dark theme; any other value gives the light one.
		setTheme("1".equals(PrefsUtils.getString(this, "pref_theme", "0")) ? R.style.AppTheme_Dark : R.style.AppTheme_Light);
		super.onCreate(savedInstanceState);

		// the screen's layout below the toolbar, which serves as the action bar
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, root, false);
		root.addView(toolbar);
		getLayoutInflater().inflate(getLayoutId(), root, true);
		setContentView(root);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		initViews();
	}

	protected void initViews() {
	}

	protected void trackEvent(String category, String action, String label) {
		((FSApp) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
	}
}

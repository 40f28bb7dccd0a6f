/*
 * About screen built on BaseActivity. It sets the action bar title, fills the version line with
 * the app's version code through a formatted string resource, and wires the changelog and donate
 * buttons to ChangelogUtils and FSApp. The up arrow finishes the activity.
 */
package com.minovex.fs.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.minovex.fs.FSApp;
import com.minovex.fs.util.ChangelogUtils;
import com.minovex.video.utils.DeviceInfo;

import dkc.video.fsbox.R;

/*
 * The app's version, its changelog and the donate link.
 */
public class About extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.about;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: BaseActivity inflates the layout and installs the toolbar here, and
		// before that findViewById and getSupportActionBar return null.
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.about);

		((TextView) findViewById(R.id.about_version)).setText(
				getString(R.string.about_version, String.valueOf(DeviceInfo.getVersionCode(this))));
		findViewById(R.id.btn_changelog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangelogUtils.showChangelogFragment(About.this);
			}
		});
		findViewById(R.id.btn_donate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FSApp.openDonate(About.this);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

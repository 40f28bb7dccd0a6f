/*
 * Login form: the button starts a LoginTask, and the outcome comes back through onLoginResult. On
 * success it asks FavoritesSyncService for an auth update, sets the result and finishes. On
 * failure it shows an error toast and restores the button's text and enabled state.
 */
package com.minovex.fs.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.minovex.fs.services.FavoritesSyncService;
import com.minovex.video.utils.UiUtils;

import dkc.video.fsbox.R;

/*
 * Login to the site: on success the result is 302 (what Prefs waits for).
 */
public class FSLoginActivity extends Activity {

	Button loginButton;
	EditText usernameInput;
	EditText passwordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle(R.string.login_title);

		usernameInput = findViewById(R.id.username);
		passwordInput = findViewById(R.id.password);
		loginButton = findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LoginTask(FSLoginActivity.this).execute();
			}
		});
	}

	void onLoginResult(Boolean authenticated) {
		// A null result is treated the same as false.
		if (authenticated != null && authenticated) {
			FavoritesSyncService.requestAuthUpdate(getApplicationContext());
			setResult(302);
			finish();
		} else {
			UiUtils.showToastRes(R.string.auth_error, this);
			loginButton.setText(R.string.login_button);
			loginButton.setEnabled(true);
		}
	}
}

/*
 * Signs the user in off the main thread with the username and password typed into the login
 * activity. The button is disabled and relabelled before the work starts. In the background the
 * trimmed credentials are checked through UserAuth, and on success both they and the returned
 * session are stored. The outcome is handed back to the activity on the main thread.
 */
package com.minovex.fs.ui.activities;

import android.content.Context;
import android.os.AsyncTask;

import com.minovex.fs.entities.StringQuad;
import com.minovex.fs.util.UserAuth;
import com.minovex.video.utils.PrefsUtils;

import dkc.video.fsbox.R;

class LoginTask extends AsyncTask<Void, Void, Boolean> {

    private String username;
    private String password;
    final FSLoginActivity activity;

    LoginTask(FSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // This task never re-enables the button itself; that is left to whatever the activity does
        // in onLoginResult.
        activity.loginButton.setText(R.string.authenticating);
        activity.loginButton.setEnabled(false);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean authenticated = false;
        username = activity.usernameInput.getText().toString().trim();
        password = activity.passwordInput.getText().toString().trim();

        Context context = activity.getApplicationContext();
        try {
            // A null result means the login was rejected, so the credentials and session are
            // persisted only when login returns a value.
            StringQuad info = UserAuth.login(context, username, password);

            if (info != null) {
                PrefsUtils.putString(context, "pref_un", username);
                PrefsUtils.putString(context, "pref_ps", password);
                UserAuth.saveSession(info, context);
                authenticated = true;
            }
        } catch (Exception e) {
            authenticated = false;
        }

        return authenticated;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        activity.onLoginResult(result);
    }

}

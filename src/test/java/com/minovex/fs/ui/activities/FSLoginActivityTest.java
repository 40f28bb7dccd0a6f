/*
 * Goes through sign-in from the settings screen. The account preference's click handler starts
 * FSLoginActivity for a result, and the test fills its fields, clicks login and waits until either
 * the button is enabled again or the activity finishes. On success the result is handed back to
 * Prefs, which then shows the user and enables online favourites. Setting pref_clear_fs_auth logs
 * out, and a new settings screen shows the default summary. A wrong password leaves the screen
 * open with an error toast.
 */
package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.minovex.fs.ui.UiWait;
import com.minovex.fs.util.AppPrefs;
import com.minovex.fs.util.UserAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dkc.video.fsbox.R;
import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class FSLoginActivityTest {

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    /** The settings' account entry opens the login screen; the user types and signs in. */
    private static FSLoginActivity login(Prefs prefs, String user, String password) throws Exception {
        Preference account = prefs.findPreference("pref_un");
        account.getOnPreferenceClickListener().onPreferenceClick(account);
        // The login screen is started for a result, so its intent comes from the for-result queue
        // and the activity is built from it.
        Intent intent = shadowOf(prefs).getNextStartedActivityForResult().intent;
        final FSLoginActivity activity = Robolectric.buildActivity(FSLoginActivity.class, intent).setup().get();
        activity.usernameInput.setText(user);
        activity.passwordInput.setText(password);
        activity.loginButton.performClick();
        // Either outcome ends the wait: finishing after a successful login, or the button enabled
        // again after a failed one, as the two tests rely on.
        UiWait.until(() -> activity.loginButton.isEnabled() || activity.isFinishing());
        return activity;
    }

    // job 20: signed in, the settings show the user and online favourites are on; logging out clears it
    @Test
    public void signsInAndOut() throws Exception {
        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        FSLoginActivity activity = login(prefs, "tester", "secret");
        assertTrue(activity.isFinishing());
        // The result isn't delivered to Prefs on its own here, so it is passed by hand with the
        // login activity's result code.
        shadowOf(prefs).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), null);
        // The summary joins the user name with the third login value in parentheses.
        assertEquals("tester (1048576)", prefs.findPreference("pref_un").getSummary().toString());
        assertTrue(AppPrefs.isOnlineFavsEnabled(prefs));
        assertTrue(prefs.findPreference("pref_use_online_favs").isEnabled());

        // Writing this preference is itself the logout; the check right after shows the session is
        // already gone.
        PreferenceManager.getDefaultSharedPreferences(prefs).edit().putBoolean("pref_clear_fs_auth", true).commit();
        assertFalse(UserAuth.isLoggedIn(prefs));
        // The logout starts Prefs again; that new screen is built from the started intent to read
        // its refreshed summary.
        Prefs again = Robolectric.buildActivity(Prefs.class, shadowOf(prefs).getNextStartedActivity()).setup().get();
        assertEquals(again.getString(R.string.pref_un_dtitle), again.findPreference("pref_un").getSummary().toString());
        assertFalse(AppPrefs.isOnlineFavsEnabled(again));
    }

    // a wrong password shows the error and keeps the screen open for another try
    @Test
    public void aWrongPasswordShowsTheError() throws Exception {
        FSLoginActivity activity = login(Robolectric.setupActivity(Prefs.class), "tester", "wrong");
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
        assertFalse(UserAuth.isLoggedIn(activity));
    }
}

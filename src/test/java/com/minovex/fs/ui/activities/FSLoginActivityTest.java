package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.minovex.fs.ui.UiWait;
import com.minovex.fs.util.UserAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class FSLoginActivityTest {

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    private static FSLoginActivity login(String user, String password) throws Exception {
        final FSLoginActivity activity = Robolectric.setupActivity(FSLoginActivity.class);
        activity.usernameInput.setText(user);
        activity.passwordInput.setText(password);
        activity.loginButton.performClick();
        UiWait.until(() -> activity.loginButton.isEnabled() || activity.isFinishing());
        return activity;
    }

    // job 20: a good login and password sign in; the settings screen gets the result 302
    @Test
    public void signsIn() throws Exception {
        FSLoginActivity activity = login("tester", "secret");
        assertTrue(activity.isFinishing());
        assertEquals(302, shadowOf(activity).getResultCode());
        assertTrue(UserAuth.isLoggedIn(activity));
    }

    // a wrong password keeps the screen open for another try
    @Test
    public void aWrongPasswordLetsTryAgain() throws Exception {
        FSLoginActivity activity = login("tester", "wrong");
        assertTrue(!activity.isFinishing());
        assertTrue(!UserAuth.isLoggedIn(activity));
    }
}

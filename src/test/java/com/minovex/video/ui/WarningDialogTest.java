/*
 * The test shows WarningDialog in an activity's fragment manager with a title, three button labels
 * and HTML text. Its listener records each call it gets in calls. The test checks that the neutral
 * button and a cancel both reach the listener.
 */
package com.minovex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.minovex.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WarningDialogTest {
    /**
     * Shared by both dialogs of the test, so the second expected string still holds the first
     * dialog's call.
     */
    private final StringBuilder calls = new StringBuilder();

    private WarningDialog show() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        WarningDialog dialog = WarningDialog.newInstance(R.string.updates_title, R.string.dialog_install,
                R.string.dialog_later, R.string.dialog_details, "<b>text</b>");
        dialog.setListener(new DialogListener() {
            public void onPositive() { calls.append("positive;"); }
            public void onNeutral() { calls.append("neutral;"); }
            public void onNegative() { calls.append("negative;"); }
        });
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // Idling the main looper lets the fragment create its dialog before getDialog() is read.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void buttonsAndCancelReachTheListener() {
        AlertDialog dialog = (AlertDialog) show().getDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("neutral;", calls.toString());

        // A second dialog is cancelled without a button, and the cancel reaches the listener as
        // onNegative.
        show().getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("neutral;negative;", calls.toString());
    }
}

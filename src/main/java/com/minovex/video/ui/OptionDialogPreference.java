/*
 * Dialog preference storing a boolean under its key, rewritten every time the dialog closes; the
 * superclass handles the close first, then the result is saved.
 */
package com.minovex.video.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class OptionDialogPreference extends DialogPreference {
    public OptionDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Persist whether the dialog was confirmed
        this.persistBoolean(positiveResult);
    }
}

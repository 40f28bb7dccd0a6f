/*
 * Builds the app-rating prompt and counts a launch on each call to show. The count is stored in
 * preferences. The dialog appears only on every tenth call, and not at all once the user has voted
 * or declined (both set the same flag) or while the activity is finishing; in those cases show
 * returns null.
 */
package com.minovex.video.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.minovex.video.R;

// The prompt to rate the app: shown once the app has been started often enough, until rated or declined
public class BaseAlertDialogBuilder extends AlertDialog.Builder {
    /**
     * For example, counts 10, 20 and 30 show the prompt, while counts 1 to 9 do not.
     */
    private static final int LAUNCHES_BEFORE_PROMPT = 10;

    public BaseAlertDialogBuilder(final Context context) {
        super(context);
        setMessage(R.string.apprate_desc);
        setPositiveButton(R.string.apprate_vote, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefsUtils.putBoolean(context, "apprate_nomore", true);
                UiUtils.openUrl(context, "market://details?id=" + context.getPackageName());
            }
        });
        // Later only closes the dialog; the counter keeps going toward the next multiple of ten.
        setNeutralButton(R.string.apprate_later, null);
        setNegativeButton(R.string.apprate_nomore, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefsUtils.putBoolean(context, "apprate_nomore", true);
            }
        });
    }

    @Override
    public AlertDialog show() {
        Context context = getContext();
        // The counter is raised and saved before the checks, so calls that show nothing still
        // count.
        int launches = PrefsUtils.getInt(context, "apprate_launches", 0) + 1;
        PrefsUtils.putInt(context, "apprate_launches", launches);
        // Callers must accept a null return when any of these conditions holds.
        if (PrefsUtils.getBoolean2(context, "apprate_nomore", false) || launches % LAUNCHES_BEFORE_PROMPT != 0
                || (context instanceof Activity && ((Activity) context).isFinishing()))
            return null;
        return super.show();
    }
}

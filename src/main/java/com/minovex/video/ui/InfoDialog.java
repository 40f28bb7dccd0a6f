/*
 * Activity whose only job is to show an informational alert built from its intent extras text,
 * title and action, each an empty string when absent. The text is rendered as HTML with tappable
 * links. Close, the optional details button and cancelling all call finish(), so the activity ends
 * together with the dialog.
 */
package com.minovex.video.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.minovex.video.R;
import com.minovex.video.utils.UiUtils;

public class InfoDialog extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String msg = intent.hasExtra("text") ? intent.getStringExtra("text") : "";
        final String title = intent.hasExtra("title") ? intent.getStringExtra("title") : "";
        final String action = intent.hasExtra("action") ? intent.getStringExtra("action") : "";

        TextView message = new TextView(this);
        message.setPadding(16, 8, 16, 8);
        message.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        message.setText(Html.fromHtml(msg));
        // Without this movement method, links inside the HTML message would not respond to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(title);
        dlg.setIcon(android.R.drawable.ic_dialog_info);
        dlg.setView(message);


        dlg.setPositiveButton(R.string.dialog_close, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // The details button appears only when an action URL was supplied; it opens that URL with
        // the application context, then ends the activity.
        if (!TextUtils.isEmpty(action)) {
            dlg.setNeutralButton(R.string.dialog_details, new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UiUtils.openUrl(getApplicationContext(), action);
                    finish();
                }
            });
        }

        // Back and other cancels skip the buttons, so this listener must end the activity too.
        dlg.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dlg.show();
    }

}

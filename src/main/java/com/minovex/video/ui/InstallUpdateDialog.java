/*
 * Activity showing an update prompt from its intent extras text, title and url, each an empty
 * string when absent, with the text rendered as HTML with tappable links. Install passes the url
 * to UpdateChecker.openUpdate; later and cancelling simply end the activity.
 */
package com.minovex.video.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.minovex.video.R;
import com.minovex.video.utils.news.UpdateChecker;

public class InstallUpdateDialog extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String msg = intent.hasExtra("text") ? intent.getStringExtra("text") : "";
        final String action = getUpdateUrl(intent);
        final String title = intent.hasExtra("title") ? intent.getStringExtra("title") : "";

        TextView message = new TextView(this);
        message.setPadding(16, 8, 16, 8);
        message.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        message.setText(Html.fromHtml(msg));
        message.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(title);
        dlg.setView(message);


        dlg.setPositiveButton(R.string.dialog_install, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finish() runs only when openUpdate returns true.
                if (UpdateChecker.openUpdate(getApplicationContext(), action))
                    finish();
            }
        });

        dlg.setNegativeButton(R.string.dialog_later, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // Back and other cancels skip the buttons, so the activity is ended here as well.
        dlg.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dlg.show();
    }

    /**
     * A missing url extra yields an empty string, which is then what openUpdate receives.
     */
    private String getUpdateUrl(Intent intent) {
        return intent.hasExtra("url") ? intent.getStringExtra("url") : "";
    }

}

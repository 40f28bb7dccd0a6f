package com.minovex.video.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.h;
import android.support.v7.app.i;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class WarningDialog extends h {
    DialogListener listener;

    public static WarningDialog newInstance(int title, int positiveText, int negativeText, String msg) {
        return newInstance(title, positiveText, negativeText, 0, msg);
    }

    public static WarningDialog newInstance(int title, int positiveText, int negativeText, int neutralText, String msg) {
        WarningDialog dlg = new WarningDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("positiveText", positiveText);
        args.putInt("negativeText", negativeText);
        args.putInt("neutralText", neutralText);
        args.putString("msg", msg);
        dlg.g(args);
        return dlg;
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        final int title = g().getInt("title");
        final int positiveText = g().getInt("positiveText");
        final int negativeText = g().getInt("negativeText");
        final int neutralText = g().getInt("neutralText");
        final String msg = g().getString("msg");

        TextView message = new TextView(h());
        message.setPadding(16, 8, 16, 8);
        message.setTextAppearance(h(), android.R.style.TextAppearance_Medium);
        message.setText(Html.fromHtml(msg));
        message.setMovementMethod(LinkMovementMethod.getInstance());

        i builder = new i(h()).a(title).a(message)
                .a(positiveText, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onPositive();
                    }
                });
        if (negativeText > 0) {
            builder.b(negativeText, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onNegative();
                }
            });
        }

        if (neutralText > 0) {
            builder.c(neutralText, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onNeutral();
                }
            });
        }

        builder.a(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) listener.onNegative();
            }
        });
        return builder.a();
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }
}

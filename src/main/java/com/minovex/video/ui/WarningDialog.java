/*
 * Dialog fragment showing an HTML message under a title with up to three buttons, all given as
 * string resource ids. newInstance packs these into the arguments bundle and onCreateDialog reads
 * them back, so the setup survives fragment recreation. The listener is a plain field set through
 * setListener and is not kept that way. Button clicks and cancelling are passed on to the listener
 * when one is set.
 */
package com.minovex.video.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class WarningDialog extends DialogFragment {
    /**
     * May be null; each callback checks before calling it.
     */
    DialogListener listener;

    public static WarningDialog newInstance(int title, int positiveText, int negativeText, String msg) {
        // A neutralText of 0 means no neutral button is shown.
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
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects an instance from newInstance; a fragment made without arguments has nothing to
        // read here.
        final int title = getArguments().getInt("title");
        final int positiveText = getArguments().getInt("positiveText");
        final int negativeText = getArguments().getInt("negativeText");
        final int neutralText = getArguments().getInt("neutralText");
        final String msg = getArguments().getString("msg");

        TextView message = new TextView(getActivity());
        message.setPadding(16, 8, 16, 8);
        message.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        message.setText(Html.fromHtml(msg));
        message.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setView(message)
                .setPositiveButton(positiveText, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onPositive();
                    }
                });
        // The positive button is always added; negative and neutral appear only for ids above 0.
        if (negativeText > 0) {
            builder.setNegativeButton(negativeText, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onNegative();
                }
            });
        }

        if (neutralText > 0) {
            builder.setNeutralButton(neutralText, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onNeutral();
                }
            });
        }

        return builder.create();
    }

    // DialogFragment sets itself as the dialog's cancel listener, so cancelling is handled here
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling reports onNegative, the same call as the negative button, so callers cannot
        // tell the two apart.
        if (listener != null) listener.onNegative();
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }
}

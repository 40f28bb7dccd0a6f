/*
 * Builds a dialog with a title, a change-log list inflated from a layout, and a close button that
 * dismisses it. The fragment's onCreateDialog hands its activity to the static builder, and other
 * code in the package can also call that builder directly.
 */
package com.minovex.fs.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import dkc.video.fsbox.R;
import it.gmariotti.changelibs.library.view.ChangeLogListView;

public class ChangeLogDialogFragment extends DialogFragment {

	static Dialog createChangeLogDialog(Context context) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Use ChangeLogListView
		final ChangeLogListView clv = (ChangeLogListView) li.inflate(R.layout.changelog_fragment_dialog, null);

		// The list view is inflated without a parent because the dialog attaches it through
		// setView.
		return new AlertDialog.Builder(context)
				.setTitle(R.string.title_changelog)
				.setView(clv)
				.setPositiveButton(R.string.changelog_close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.create();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createChangeLogDialog(getActivity());
	}
}

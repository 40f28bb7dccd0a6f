package com.minovex.fs.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import dkc.video.fsbox.R;
import it.gmariotti.changelibs.library.view.ChangeLogListView;

public class ChangeLogDialogFragment extends android.support.v4.app.h {

	static Dialog createChangeLogDialog(Context context) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Use ChangeLogListView
		final ChangeLogListView clv = (ChangeLogListView) li.inflate(R.layout.changelog_fragment_dialog, null);

		return new android.support.v7.app.i(context)
				.a(R.string.title_changelog)
				.a(clv)
				.a(R.string.changelog_close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.a();
	}
	
	@Override
	public Dialog c(Bundle savedInstanceState) {
		return createChangeLogDialog(h());
	}
}

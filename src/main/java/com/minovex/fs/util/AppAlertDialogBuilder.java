/*
 * Gives this package a dialog builder that only passes its context on to BaseAlertDialogBuilder.
 */
package com.minovex.fs.util;

import android.content.Context;

import com.minovex.video.utils.BaseAlertDialogBuilder;

public class AppAlertDialogBuilder extends BaseAlertDialogBuilder {

	public AppAlertDialogBuilder(Context context) {
		super(context);
	}
}

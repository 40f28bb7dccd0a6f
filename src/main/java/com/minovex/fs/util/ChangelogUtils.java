package com.minovex.fs.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class ChangelogUtils {
	public static void showChangelogFragment(AppCompatActivity activity) {
	    FragmentManager fm = activity.f();
	    FragmentTransaction ft = fm.a();
	    Fragment prev = fm.a("changeLog_about");
	    if (prev != null) {
	        ft.a(prev);
	    }
	    ft.a((String) null);

	    ChangeLogDialogFragment dialogFragment = new ChangeLogDialogFragment();
	    dialogFragment.a(ft, "changeLog_about");		
	}
	
	public static void showChangelog(Context context) {
		ChangeLogDialogFragment.createChangeLogDialog(context).show();
	}
}

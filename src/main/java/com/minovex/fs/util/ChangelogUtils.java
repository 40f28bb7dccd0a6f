/*
 * Shows the change log either as a tagged dialog fragment or as a plain dialog built from a
 * context.
 */
package com.minovex.fs.util;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;

public class ChangelogUtils {
	public static void showChangelogFragment(AppCompatActivity activity) {
	    FragmentManager fm = activity.getSupportFragmentManager();
	    FragmentTransaction ft = fm.beginTransaction();
	    Fragment prev = fm.findFragmentByTag("changeLog_about");
	    // Removing an earlier dialog with the same tag in the same transaction keeps only one
	    // open. The back stack entry lets Back close the new one.
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);

	    ChangeLogDialogFragment dialogFragment = new ChangeLogDialogFragment();
	    dialogFragment.show(ft, "changeLog_about");		
	}
	
	public static void showChangelog(Context context) {
		// Uses no fragment manager or tag, so repeated calls are not deduplicated.
		ChangeLogDialogFragment.createChangeLogDialog(context).show();
	}
}

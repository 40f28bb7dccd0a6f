/*
 * Reacts to the app's own event broadcast: an "EVENT_APP_UPDATE" event triggers a backup of the
 * database and preferences to external storage.
 */
package com.minovex.fs.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class EventBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.minovex.video.EVENT".equals(intent.getAction())) {
			String what = intent.getStringExtra("event");
			// Broadcasts with another action, with no event extra or with an unknown event are
			// ignored.
			if (!TextUtils.isEmpty(what)) {
				if ("EVENT_APP_UPDATE".equals(what)) {
					handleAppUpdate(context);
				} 
			}
		}
	}
	
	private void handleAppUpdate(Context context) {
		BackupUtils.backupDatabase(context.getApplicationContext());
	}
	
}

/*
 * Reacts to the system download-complete broadcast by querying the download whose id is stored
 * under "app_download_id". When that download succeeded and its local file ends in ".apk", it
 * starts the package installer on it. The id must be saved before the broadcast arrives, and a
 * stored -1 means there is nothing to check.
 */
package com.minovex.video.utils.news;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.minovex.video.utils.PrefsUtils;
import com.minovex.video.utils.UiUtils;

public class ApkDownloadCompleteBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			// Only the stored id is queried, so the broadcast for any finished download leads to a
			// lookup of this one.
			long downloadId = PrefsUtils.getLong(context.getApplicationContext(), "app_download_id", -1L);

			if (downloadId != -1) {
				DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));

				if (c.moveToFirst()) {
					int colIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
					if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(colIndex)) {
						colIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
						String downloadedPkg = c.getString(colIndex);
						// Checks the local URI string, so a successful download of any other file
						// type is left alone.
						if (downloadedPkg.endsWith(".apk")) {
							Intent installationIntent = new Intent(Intent.ACTION_VIEW);
							// a content:// uri of the download: the installer may not read a file:// one
							installationIntent.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive");
							installationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							UiUtils.startActivitySafely(context, installationIntent);
						}
					}
				}
				// The cursor is closed whether or not a row matched or the status was successful.
				c.close();
			}
		}
	}
}

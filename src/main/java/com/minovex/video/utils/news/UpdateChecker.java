/*
 * Fetches a JSON update descriptor and, when its version is above the installed version code,
 * opens InstallUpdateDialog with the description and download URL. check runs parseUpdate, which
 * reuses NewsFetcher.httpGet, and then showUpdateDialog. The static openUpdate handles a chosen
 * update URL: it sends an update event, then either hands an apk URL to SystemDownloader or opens
 * the URL through UiUtils.
 */
package com.minovex.video.utils.news;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.minovex.video.R;
import com.minovex.video.ui.InstallUpdateDialog;
import com.minovex.video.utils.AppEventBroadcaster;
import com.minovex.video.utils.DeviceInfo;
import com.minovex.video.utils.UiUtils;
import com.minovex.video.utils.downloader.SystemDownloader;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {

	private int appVersion;
	private final WeakReference<Context> contextRef;

	public UpdateChecker(Context context) {
		super();
		this.contextRef = new WeakReference<Context>(context);
		this.appVersion = DeviceInfo.getVersionCode(context);
	}

	public void check(String updateUrl, String locale) {

		UpdateInfo updateInfo = parseUpdate(updateUrl, locale);
		// The weak context is read only after the blocking fetch, so a context collected during
		// the download suppresses the dialog.
		Context context = contextRef.get();

		if (updateInfo != null && context != null) {
			// Strictly greater: a descriptor whose version equals the installed code shows
			// nothing.
			if (updateInfo.version > appVersion)
				showUpdateDialog(context, updateInfo);
		}
	}


	private void showUpdateDialog(Context context, UpdateInfo info) {
		if (info != null)
			if (!TextUtils.isEmpty(info.url) && !TextUtils.isEmpty(info.description)) {
				Intent infoIntent = new Intent(Intent.ACTION_MAIN);
				infoIntent.setClass(context, InstallUpdateDialog.class);
				infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				infoIntent.putExtra("text", info.description);
				infoIntent.putExtra("title", context.getText(R.string.updates_title));
				infoIntent.putExtra("url", info.url);
				context.startActivity(infoIntent);
			}
	}

	private static UpdateInfo parseUpdate(String updateUrl, String locale) {
		UpdateInfo result = null;
		String updates = NewsFetcher.httpGet(updateUrl);

		if (!TextUtils.isEmpty(updates)) {
			JSONObject updatesItem;
			try {
				updatesItem = new JSONObject(updates);
				if (updatesItem == null)
					return result;
			} catch (JSONException e) {
				e.printStackTrace();
				return result;
			}

			UpdateInfo updateInfo = new UpdateInfo();
			updateInfo.version = updatesItem.optInt("version", -1);
			updateInfo.url = updatesItem.optString("url", "");
			updateInfo.description = updatesItem.optString("description", "");
			// A locale-specific key overrides the default description: locale "de" reads
			// "de-description", and a null locale reads "null-description".
			updateInfo.description = updatesItem.optString(locale + "-description", updateInfo.description);
			// The default version -1 and a version of 0 are both rejected.
			if (updateInfo.version >= 1 && !TextUtils.isEmpty(updateInfo.description))
				result = updateInfo;
		}
		return result;
	}

	public static boolean openUpdate(Context context, String updateUrl) {
		if (!TextUtils.isEmpty(updateUrl)) {
			AppEventBroadcaster.sendUpdateEvent(context);
			// Any URL containing ".apk" anywhere, including in a query string, goes to the
			// downloader.
			if (updateUrl.contains(".apk")) {
				new SystemDownloader(context).downloadApk(updateUrl);
			} else
				UiUtils.openUrl(context, updateUrl);
		}
		// Returns true even for an empty URL, where nothing is done.
		return true;
	}
}

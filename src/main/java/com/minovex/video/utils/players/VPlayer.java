/*
 * Opens a FileList's URL in VPlayer through an explicit VideoActivity component and the app's own
 * view action instead of ACTION_VIEW, with no MIME type set. The title goes into displayName and
 * an optional position follows. When subtitles are enabled, putSubtitleExtra adds a subPath extra
 * and subShown is set to true. The start then branches on whether the held context is an Activity,
 * which decides whether request code 444 is used.
 */
package com.minovex.video.utils.players;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.minovex.video.entities.FileList;
import com.minovex.video.utils.UiUtils;

public class VPlayer extends BasePlayer {
	private final String packageName = "me.abitno.vplayer.t";

	public VPlayer(Context context) {
		super(context);
	}

	@Override
	public String getPlayerName() {
		return "VPlayer";
	}

	@Override
	public boolean isAvailable() {
		return isAppInstalled(packageName);
	}

	public int getPlayerId() {
		return 444;
	}

	@Override
	public boolean openMedia(FileList fileList, int startPosition) {
		return launch(fileList, startPosition);
	}

	private boolean launch(FileList fileList, int startPosition) {
		try {
			if (fileList == null)
				return false;
			
			String uri = fileList.getUrl();
			if (uri == null || uri.length() <= 0)
				return false;

			Intent intent = new Intent();
			intent.setComponent(new ComponentName(packageName,
					"me.abitno.vplayer.VideoActivity"));
			intent.setAction("me.abitno.vplayer.action.VIEW");
			// Only the data URI is set; no MIME type goes with it.
			intent.setData(Uri.parse(uri));
			String name = fileList.getTitle();
			// displayName is added even when the title is null or empty, unlike the checked title
			// extras elsewhere.
			intent.putExtra("displayName", name);
			if (startPosition > 0)
				intent.putExtra("position", startPosition);
			
			if (isSubtitlesEnabled()) {
				putSubtitleExtra(intent, fileList, "subPath");
				// Asks the player to show the subtitle that putSubtitleExtra attached just above.
				intent.putExtra("subShown", true);
			}
			
			Context context = contextRef.get();
			if (context != null) {
				if (context instanceof Activity) {
					return UiUtils.startActivityForResultSafely(
							(Activity) context, intent, getPlayerId());
				}
				return UiUtils.startActivitySafely(context, intent);
			}
		} catch (Exception e) {
		}
		// Reached on a cleared context reference or after any swallowed exception.
		return false;
	}

}

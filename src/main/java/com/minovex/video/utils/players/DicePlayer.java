/*
 * Opens a FileList's URL in Dice Player by targeting its SplashActivity component directly. The
 * intent carries the type from mimeTypeFor and an optional start position. When subtitles are
 * enabled, putSubtitleExtra also writes a subtitle extra under MEDIA_SUBTITLE_URL. Null lists and
 * empty URLs return false before any intent is built.
 */
package com.minovex.video.utils.players;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.minovex.video.entities.FileList;
import com.minovex.video.utils.UiUtils;

public class DicePlayer extends BasePlayer {
	/**
	 * This field is static and non-final, so every instance shares one value.
	 */
	private static String packageName = "com.inisoft.mediaplayer.a";
	
	public DicePlayer(Context context) {
		super(context);
	}

	public int getPlayerId() {
		return 333;
	}

	@Override
	public String getPlayerName() {
		return "Dice Player";
	}

	@Override
	public boolean isAvailable() {
		return isAppInstalled(packageName);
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
			// An explicit component needs no action; the component alone selects the activity.
			intent.setComponent(new ComponentName(packageName,
					"com.inisoft.mediaplayer.a.SplashActivity"));
			intent.setDataAndType(Uri.parse(uri), mimeTypeFor(uri));
			if (startPosition > 0)
				intent.putExtra("position", startPosition);
			
			if (isSubtitlesEnabled())
				putSubtitleExtra(intent, fileList, "MEDIA_SUBTITLE_URL");
			
			// Activity contexts start for a result with request code 333. Other contexts start
			// without a result, and a cleared reference falls through to false.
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
		return false;
	}
}

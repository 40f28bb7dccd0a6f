/*
 * Presents the TVD video app as a player; opening media is delegated to the base launchIntent with
 * its package, no chooser and request code 411.
 */
package com.minovex.video.utils.players;

import android.content.Context;

import com.minovex.video.entities.FileList;

public class TvdPlayer extends BasePlayer {
	private final String packageName = "com.softwinner.TvdVideo";

	public TvdPlayer(Context context) {
		super(context);
	}

	@Override
	public String getPlayerName() {
		return "TVD Video";
	}

	@Override
	public boolean isAvailable() {
		return isAppInstalled(packageName);
	}

	@Override
	public boolean openMedia(FileList fileList, int startPosition) {
		// All intent building, including the null and empty URL handling, happens in launchIntent.
		return launchIntent(fileList, startPosition, packageName, false, getPlayerId());
	}

	public int getPlayerId() {
		return 411;
	}

}

/*
 * Opens media in the Wondershare player app by package name, and reports the player available only
 * when that package is installed.
 */
package com.minovex.video.utils.players;

import android.content.Context;

import com.minovex.video.entities.FileList;

public class WondersharePlayer extends BasePlayer {

	private final String packageName = "com.wondershare.player";

	public WondersharePlayer(Context context) {
		super(context);
	}

	@Override
	public String getPlayerName() {
		return "Wondershare Player";
	}

	@Override
	public boolean isAvailable() {
		return isAppInstalled(packageName);
	}

	public int getPlayerId()
	{
		return 433;
	}

	@Override
	public boolean openMedia(FileList file, int position) {
		// The player id 433, which also selects this class in BasePlayer.createPlayer, is used as
		// the activity request code.
		return launchIntent(file, position, packageName, false, getPlayerId());
	}
}

/*
 * Acts as a generic player that always reports itself available. It opens media through the base
 * launchIntent with no target package and, optionally, a forced chooser.
 */
package com.minovex.video.utils.players;

import android.content.Context;

import com.minovex.video.entities.FileList;

public class LocalVideoPlayer extends BasePlayer {
	/**
	 * Set once in the constructor and passed as the chooser flag on every openMedia call.
	 */
	private boolean showChooser = false;

	public LocalVideoPlayer(Context context, boolean forceShowChooser) {
		super(context);
		showChooser = forceShowChooser;
	}

	public int getPlayerId() {
		return 12;
	}

	@Override
	public String getPlayerName() {
		return "Video";
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean openMedia(FileList fileList, int startPosition) {
		// The null package leaves the choice of app to launchIntent instead of binding one player.
		return launchIntent(fileList, startPosition, null, showChooser,
				getPlayerId());
	}
}

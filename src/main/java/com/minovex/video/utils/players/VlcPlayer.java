/*
 * Opens media in VLC through the base launchIntent and accepts either the stable package or a beta
 * build. resolvePackageName prefers the stable package whenever it is installed.
 */
package com.minovex.video.utils.players;

import android.content.Context;

import com.minovex.video.entities.FileList;

public class VlcPlayer extends BasePlayer {
	private final String betaPackageName = "org.videolan.vlc.betav7neon";
	private final String packageName = "org.videolan.vlc";

	public VlcPlayer(Context context) {
		super(context);
	}

	@Override
	public String getPlayerName() {
		return "VLC Player";
	}

	public int getPlayerId() {
		return 466;
	}

	
	@Override
	public boolean isAvailable() {
		// The player counts as available if either package is installed.
		return isAppInstalled(packageName) || isAppInstalled(betaPackageName);
	}

	/**
	 * Falls back to the stable name when neither package is installed, so openMedia always passes
	 * a non-null package. For example, when only the beta build is installed, the beta name is
	 * returned.
	 */
	private String resolvePackageName() {
		String pName = packageName;
		if (isAppInstalled(packageName))
			pName = packageName;
		else if (isAppInstalled(betaPackageName))
			pName = betaPackageName;
		
		return pName;
	}
	
	@Override
	public boolean openMedia(FileList fileList, int startPosition) {
		return launchIntent(fileList, startPosition, resolvePackageName(), false, getPlayerId());
	}

}

/*
 * Presents the Samsung video app as a player. The display name comes from a string resource, and
 * opening media is delegated entirely to the base launchIntent with this package, no chooser and
 * request code 488.
 */
package com.minovex.video.utils.players;

import android.content.Context;

import com.minovex.video.R;
import com.minovex.video.entities.FileList;

public class SamsungPlayer extends BasePlayer {
	private final String packageName = "com.sec.android.app.videoplayer";

	public SamsungPlayer(Context context) {
		super(context);
	}

	@Override
	public String getPlayerName() {
		// Returns an empty name when the context reference has been cleared, so no resource lookup
		// happens.
		return contextRef.get() != null ? contextRef.get().getResources()
				.getString(R.string.samsung_player_name) : "";
	}

	public int getPlayerId() {
		return 488;
	}

	@Override
	public boolean isAvailable() {
		return isAppInstalled(packageName);
	}

	@Override
	public boolean openMedia(FileList fileList, int startPosition) {
		return launchIntent(fileList, startPosition, packageName, false,
				getPlayerId());
	}
}

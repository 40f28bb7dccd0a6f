/*
 * Presents the gallery app as a player. The display name comes from a string resource, and opening
 * media is delegated entirely to the base launchIntent with this package, no chooser and request
 * code 477.
 */
package com.minovex.video.utils.players;

import android.content.Context;

import com.minovex.video.R;
import com.minovex.video.entities.FileList;

public class GalleryPlayer extends BasePlayer {
	private final String packageName = "com.google.android.gallery3d";

	public GalleryPlayer(Context context) {
		super(context);
	}

	@Override
	public String getPlayerName() {
		// Returns an empty name when the context reference has been cleared, so no resource lookup
		// happens.
		return contextRef.get() != null ? contextRef.get().getResources()
				.getString(R.string.gallery_player_name) : "";
	}

	public int getPlayerId() {
		return 477;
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

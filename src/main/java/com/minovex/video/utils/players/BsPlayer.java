/*
 * Opens media in BSPlayer, using the full package if it is installed and the free one otherwise.
 * When playlists are enabled and there is more than one file, openMedia first tries the base
 * launchPlaylist. If that path is skipped or returns false, it falls back to a single-file intent
 * aimed at the CmdParse component of the chosen package. res carries the outcome across both
 * paths, and any exception turns it into false.
 */
package com.minovex.video.utils.players;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.minovex.video.entities.FileList;
import com.minovex.video.utils.UiUtils;

public class BsPlayer extends BasePlayer {
	private final String fullPackageName = "com.bsplayer.bspandroid.full";
	private final String freePackageName = "com.bsplayer.bspandroid.free";

	public BsPlayer(Context context) {
		super(context);
	}

	@Override
	public String getPlayerName() {
		return "BSPlayer";
	}

	@Override
	public boolean isAvailable() {
		return isAppInstalled(freePackageName) || isFullVersionInstalled();
	}

	public int getPlayerId() {
		return 455;
	}

	@Override
	public boolean openMedia(FileList fileList, int startPosition) {
		boolean res = false;
		try {
			String pkgName = isFullVersionInstalled() ? fullPackageName : freePackageName;
			// For example, 2 files with playlists on run launchPlaylist; with 1 file res stays
			// false and the single-file path below runs.
			if (fileList != null && isPlaylistEnabled()
					&& fileList.getFiles() != null && fileList.getFiles().size() > 1)
				res = launchPlaylist(fileList.getFiles(), pkgName, getPlayerId());

			if (!res) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// There is no null or empty check on this path, so a null fileList throws here and
				// the catch below turns the call into false.
				intent.setDataAndType(Uri.parse(fileList.getUrl()),
						mimeTypeFor(fileList.getUrl()));
				ComponentName cn = new ComponentName(pkgName,
						"com.bsplayer.bsplayeran.CmdParse");
				intent.setComponent(cn);
				// Only positive positions are forwarded.
				if (startPosition > 0)
					intent.putExtra("position", startPosition);
	
				Context context = contextRef.get();
				if (context != null) {
					if (context instanceof Activity) {
						res = UiUtils.startActivityForResultSafely(
								(Activity) context, intent, getPlayerId());
					} else {
						res = UiUtils.startActivitySafely(context, intent);
					}
				}
			}
				
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	public boolean isFullVersionInstalled() {
		return isAppInstalled(fullPackageName);
	}

	@Override
	public boolean canSeek() {
		return true;
	}

}

/*
 * Launches MX Player, preferring the pro package over the ad-supported one, and reads back the
 * result intent it returns. launch builds an ACTION_VIEW intent with optional subtitles, title,
 * playlist and position. launchActivity then picks the target: an Activity context gets an
 * explicit ActivityScreen component plus return_result, while other contexts get only a package.
 * parse turns the player's reply into PlayerSettings holding how playback ended, the last position
 * and the played URI. The pro check runs again at each launch.
 */
package com.minovex.video.utils.players;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.minovex.video.entities.File;
import com.minovex.video.entities.FileList;
import com.minovex.video.utils.UiUtils;
import com.minovex.video.utils.players.results.PlayerSettings;
import com.minovex.video.utils.players.results.ResultParser;

import java.util.ArrayList;
import java.util.List;

public class MxPlayer extends BasePlayer implements ResultParser {
	private final String adPackageName = "com.mxtech.videoplayer.ad";
	private final String proPackageName = "com.mxtech.videoplayer.pro";

	public MxPlayer(Context context) {
		super(context);
	}

	public int getPlayerId() {
		return 222;
	}

	@Override
	public String getPlayerName() {
		return "MX Player";
	}

	@Override
	public boolean isAvailable() {
		return isAppInstalled(adPackageName) || isProVersionInstalled();
	}

	@Override
	public boolean openMedia(FileList fileList, int startPosition) {
		return launch(fileList, startPosition);
	}

	private boolean launch(FileList fileList, int startPosition) {
		boolean res = false;
		try {
			if (fileList == null)
				return false;
			
			String uri = fileList.getUrl();
			if (uri == null || uri.length() <= 0)
				return false;

			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (isSubtitlesEnabled()) {
				// putSubtitleUris writes the subtitle URIs under both the subs key and the
				// subs.enable key.
				putSubtitleUris(intent, fileList, "subs");
				putSubtitleUris(intent, fileList, "subs.enable");
			}
			String title = fileList.getTitle();
			if (title != null && title.length() > 0)
				intent.putExtra("title", title);
			// attachPlaylist does nothing for lists of one file or none, so with playlists on only
			// suppress_error_message is certain to be added.
			if (isPlaylistEnabled()) {
				attachPlaylist(intent, fileList);
				intent.putExtra("suppress_error_message", false);
			}

			if (startPosition > 0)
				intent.putExtra("position", startPosition);

			// rtmp URLs get data only, with no MIME type; all other URLs take their type from
			// mimeTypeFor.
			if (uri.startsWith("rtmp:"))
				intent.setData(Uri.parse(uri));
			else
				intent.setDataAndType(Uri.parse(uri), mimeTypeFor(uri));

			// Any exception above leaves res false, and the error is swallowed.
			res = launchActivity(intent);
		} catch (Exception e) {
		}
		return res;
	}

	private boolean launchActivity(Intent intent) {
		boolean result = false;
		Context context = contextRef.get();
		if (context != null) {
			if (context instanceof Activity) {
				// Asks the player to send a result intent back; parse reads that intent later.
				intent.putExtra("return_result", true);
				if (isProVersionInstalled()) {
					intent.setComponent(new ComponentName(proPackageName,
							"com.mxtech.videoplayer.ActivityScreen"));
				} else {
					intent.setComponent(new ComponentName(adPackageName,
							"com.mxtech.videoplayer.ad.ActivityScreen"));
				}
				// Request code 222 is the same value that getPlayerId returns.
				result = UiUtils.startActivityForResultSafely(
						(Activity) context, intent, 222);
			} else {
				// Without an Activity there is no result to receive, so only the package is set
				// and the system resolves the activity inside it.
				if (isProVersionInstalled()) {
					intent.setPackage(proPackageName);
				} else {
					intent.setPackage(adPackageName);
				}
				if (context instanceof Activity) {
					result = UiUtils.startActivityForResultSafely(
							(Activity) context, intent, getPlayerId());
				} else {
					result = UiUtils.startActivitySafely(context, intent);
				}
			}
		}
		return result;
	}

	private void attachPlaylist(Intent intent, FileList fileList) {
		if (intent == null || fileList == null)
			return;
		
		List<File> playlist = fileList.getFiles();
		if (playlist == null || playlist.size() <= 1)
			return;

		// uris and names stay index-aligned: entry i of each describes playlist file i.
		Parcelable[] uris = new Parcelable[playlist.size()];
		ArrayList<String> names = new ArrayList<String>();
		for (int i=0; i < playlist.size(); i++) {
			uris[i] = Uri.parse(playlist.get(i).getUrl());
			names.add(playlist.get(i).getName());
		}
		intent.putExtra("video_list", uris);
		// Names are sent as a String array built from the list, sized to match uris.
		intent.putExtra("video_list.name", names.toArray(new String[names.size()]));
	}
	
	public boolean isProVersionInstalled() {
		return isAppInstalled(proPackageName);
	}

	@Override
	public boolean canSeek() {
		return true;
	}


	/**
	 * Returns null when no result intent is given.
	 */
	@Override
	public PlayerSettings parse(int resultCode, Intent result) {
		PlayerSettings settings = null;
		if (result == null)
			return settings;
		
		settings = new PlayerSettings();
		String endBy = result.getStringExtra("end_by");

		// An end_by of user gives trackCount 0 and playback_completion gives 1; any other value,
		// or a missing one, leaves trackCount unset.
		if (endBy != null) {
			if (endBy.equals("user")) {
				settings.setTrackCount(0);
			} else if (endBy.equals("playback_completion")) {
				settings.setTrackCount(1);
			}
		}

		// -1 marks a reply that carried no position extra.
		settings.setPosition(result.getIntExtra("position", -1));
		Uri trackUri = result.getData();
		if (trackUri != null)
			settings.setUrl(trackUri.toString());

		return settings;
	}

}

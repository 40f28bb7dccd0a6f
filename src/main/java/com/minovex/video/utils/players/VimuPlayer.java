/*
 * Launches ViMu for either one file or a list. A single file goes to PlayerActivity; a multi-file
 * list is passed inline as parallel path and name lists with a filelist MIME type and no explicit
 * component. Optional subtitle and external audio extras are attached first, and forcedirect and
 * forceresume are set on every launch from launch. launchPlaylist overrides the base version: it
 * hands over a playlist written by writePlaylist and opens it in PlaylistManagerActivity. parse
 * copies the raw result code into the track count, together with the returned position and URI.
 */
package com.minovex.video.utils.players;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.minovex.video.entities.File;
import com.minovex.video.entities.FileList;
import com.minovex.video.utils.UiUtils;
import com.minovex.video.utils.players.results.PlayerSettings;
import com.minovex.video.utils.players.results.ResultParser;

import java.util.ArrayList;
import java.util.List;

public class VimuPlayer extends BasePlayer implements ResultParser {
	/**
	 * This field is static and non-final, so every instance shares one value.
	 */
	private static String packageName = "net.gtvbox.videoplayer";

	public VimuPlayer(Context context) {
		super(context);
	}

	@Override
	public String getPlayerName() {
		return "ViMu Player";
	}

	@Override
	public boolean isAvailable() {
		return isAppInstalled(packageName);
	}

	public int getPlayerId() {
		return 111;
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

			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (isSubtitlesEnabled()) {
				putSubtitleExtra(intent, fileList, "forcedsrt");
			}
			if (isExternalAudioEnabled()) {
				putAudioExtra(intent, fileList, "extsound");
			}
			// The single-file path runs unless playlists are on and the list has two or more
			// entries; for example, 3 files with playlists on go to the else branch.
			if (fileList == null || !isPlaylistEnabled() || fileList.getFiles() == null
					|| fileList.getFiles().size() <= 1) {
				intent.setComponent(new ComponentName(packageName,
						"net.gtvbox.videoplayer.PlayerActivity"));
				intent.setDataAndType(Uri.parse(uri), mimeTypeFor(uri));
				String title = fileList.getTitle();
				if (title != null && title.length() > 0)
					intent.putExtra("forcename", title);
			} else {
				// The entries travel in the two list extras below, not in the data URI.
				intent.setDataAndType(Uri.parse(""),
						"application/vnd.gtvbox.filelist");
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> paths = new ArrayList<String>();
				for (File file : fileList.getFiles()) {
					names.add(file.getName());
					paths.add(file.getUrl());
				}
				// paths and names are index-aligned, since both are filled in list order.
				intent.putStringArrayListExtra("asusfilelist", paths);
				intent.putStringArrayListExtra("asusnamelist", names);
			}
			// The offset goes under the startfrom key, not the position key the other players use.
			if (startPosition > 0)
				intent.putExtra("startfrom", startPosition);
			intent.putExtra("forcedirect", true);
			intent.putExtra("forceresume", true);
			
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

	@Override
	public boolean canSeek() {
		return true;
	}

	@Override
	protected boolean launchPlaylist(List<File> list, String playerPkg,
			int requestCode) {
		try {
			Context context = contextRef.get();
			if (context != null && list != null && list.size() > 0) {
				// A null return from writePlaylist means nothing is launched, and the method
				// returns false.
				String playlistUri = writePlaylist(context, list);
				if (playlistUri != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setComponent(new ComponentName(packageName,
							"net.gtvbox.videoplayer.PlaylistManagerActivity"));
					intent.setDataAndType(Uri.parse(playlistUri),
							"video/x-mpegurl");
					// The playlist path sets forcedirect but not forceresume.
					intent.putExtra("forcedirect", true);
					if (context instanceof Activity) {
						return UiUtils.startActivityForResultSafely(
								(Activity) context, intent, getPlayerId());
					}
					return UiUtils.startActivitySafely(context, intent);
				}
			}
		} catch (Exception e) {
		}
		return false;		
	}

	@Override
	public PlayerSettings parse(int resultCode, Intent result) {
		PlayerSettings settings = null;
		if (result == null)
			return settings;
		
		settings = new PlayerSettings();
		// The activity result code itself becomes the track count, with no mapping applied.
		settings.setTrackCount(resultCode);
		// -1 marks a reply that carried no position extra.
		settings.setPosition(result.getIntExtra("position", -1));
		Uri trackUri = result.getData();
		if (trackUri != null)
			settings.setUrl(trackUri.toString());

		return settings;
	}

}

/*
 * Opens media in the Archos video app through an ACTION_VIEW intent, using the full package when
 * isAppInstalled reports it and the free package otherwise. openMedia picks the package and hands
 * off to launch, which builds the intent. For a single file it adds a title; when playlists are
 * enabled and the list holds more than one file, attachPlaylist adds a URL list instead. The
 * intent starts for a result when the held context is an Activity, with getPlayerId as the request
 * code.
 */
package com.minovex.video.utils.players;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.minovex.video.entities.File;
import com.minovex.video.entities.FileList;
import com.minovex.video.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ArchosPlayer extends BasePlayer {
	private final String fullPackageName = "com.archos.mediacenter.video";
	private final String freePackageName = "com.archos.mediacenter.videofree";

	public ArchosPlayer(Context context) {
		super(context);
	}

	/**
	 * Also serves as the request code when the player is started from an Activity.
	 */
	public int getPlayerId() {
		return 422;
	}

	@Override
	public String getPlayerName() {
		return "Archos Video Player";
	}

	@Override
	public boolean isAvailable() {
		return isAppInstalled(freePackageName) || isFullVersionInstalled();
	}

	@Override
	public boolean openMedia(FileList fileList, int startPosition) {
		return launch(fileList, startPosition,
				isFullVersionInstalled() ? fullPackageName : freePackageName);
	}

	public boolean isFullVersionInstalled() {
		return isAppInstalled(fullPackageName);
	}

	private boolean launch(FileList fileList, int startPosition,
			String packageName) {
		try {
			if (fileList == null)
				return false;
			
			String uri = fileList.getUrl();
			if (uri == null || uri.length() <= 0)
				return false;

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setPackage(packageName);
			intent.setDataAndType(Uri.parse(uri), mimeTypeFor(uri));
			// A missing list, a single file or disabled playlists add only a title; for example, 3
			// files with playlists on take the else branch, and the intent then carries no title
			// extra.
			if (!isPlaylistEnabled() || fileList.getFiles() == null || fileList.getFiles().size() <= 1)
				intent.putExtra("title", fileList.getTitle());
			else
				attachPlaylist(intent, fileList);
			
			// Zero or negative positions add no extra, so the intent carries no position at all.
			if (startPosition > 0)
				intent.putExtra("position", startPosition);
			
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
		// Reached when the context reference has been cleared or when any earlier step threw; the
		// exception is swallowed.
		return false;
	}

	private void attachPlaylist(Intent intent, FileList fileList) {
		if (intent == null || fileList == null)
			return;
		
		List<File> playlist = fileList.getFiles();
		if (playlist == null || playlist.size() <= 1)
			return;
		
		ArrayList<String> urls = new ArrayList<>();
		for (int i=0; i < playlist.size(); i++) {
			urls.add(playlist.get(i).getUrl());
		}
		// The playlist index starts at 0, the first entry of urls; the time offset travels
		// separately in the position extra.
		intent.putExtra("smbPosition", 0);
		intent.putStringArrayListExtra("smbList", urls);

	}

	@Override
	public boolean canSeek() {
		return true;
	}

}

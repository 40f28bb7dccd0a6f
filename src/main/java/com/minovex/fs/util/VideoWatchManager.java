/*
 * Records which video files were watched and where playback stopped, storing both through
 * LibraryDao and telling VideoItemsProvider when history changes. The context is held weakly, so
 * each public call that needs it returns quietly once it is gone. The playlist set with
 * setPlayList is shared state that getFilesToPlay walks to find the video a player reports.
 */
package com.minovex.fs.util;

import android.content.Context;
import android.text.TextUtils;

import com.minovex.fs.data.database.LibraryDao;
import com.minovex.fs.data.providers.VideoItemsProvider;
import com.minovex.fs.entities.Episode;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.PlayList;
import com.minovex.fs.entities.VideoFile;
import com.minovex.video.utils.PrefsUtils;
import com.minovex.video.utils.players.results.PlayerSettings;

import dkc.video.services.entities.VideoStream;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoWatchManager {
	private final WeakReference<Context> contextRef;
	private PlayList playList;

	public VideoWatchManager(Context context) {
		contextRef = new WeakReference<Context>(context);
	}

	public void markSeen(VideoFile file, Item details, boolean cascadeFolder) {
		Context context = contextRef.get();
		if (context == null || file == null) return;
		LibraryDao dao = new LibraryDao(context);
		// setSeenState updates both the file object and the database, so the in-memory flag
		// matches what is stored.
		setSeenState(details, file, dao, true, cascadeFolder);
		VideoItemsProvider.notifyHistoryChanged(context);
	}

	public void markUnseen(VideoFile file, Item details, boolean cascadeFolder) {
		Context context = contextRef.get();
		if (context == null || file == null) return;
		LibraryDao dao = new LibraryDao(context);
		setSeenState(details, file, dao, false, cascadeFolder);
		VideoItemsProvider.notifyHistoryChanged(context);
	}

	private void setSeenState(Item details, VideoFile file, LibraryDao dao, boolean seen, boolean cascadeFolder) {
		if (details == null || file == null || dao == null) return;
		file.setSeen(seen);
		if (seen)
			dao.markWatched(details, file, cascadeFolder);
		else
			dao.unmarkWatched(details, file, cascadeFolder);
	}

	public void markAllSeen(Item details, List<VideoFile> files, boolean seen, boolean cascadeFolder) {
		Context context = contextRef.get();
		if (context == null || details == null) return;
		LibraryDao dao = new LibraryDao(context);
		// files must not be null. The seen path shares one DAO. The unseen path goes through
		// markUnseen, which creates its own DAO and sends a history notification for each file
		// before the final one below.
		for (VideoFile file : files) {
			if (seen)
				setSeenState(details, file, dao, true, cascadeFolder);
			else
				markUnseen(file, details, cascadeFolder);
		}
		VideoItemsProvider.notifyHistoryChanged(context);
	}

	public void setPlayList(PlayList list) {
		playList = list;
	}

	public PlayList getPlayList() {
		return playList;
	}

	public ArrayList<VideoFile> getFilesToPlay(Item item, PlayerSettings settings) {
		ArrayList<VideoFile> files = new ArrayList<VideoFile>();
		if (settings == null || playList == null || item == null
				|| playList.getFiles() == null)
			return files;
		boolean contains = false;
		// Collects named files up to and including the one with a stream URL that appears inside
		// the player URL, which must not be null. For a playlist A, B, C where the player URL
		// contains a stream URL of B, the result is A and B, and both are marked seen.
		for (VideoFile file : playList.getFiles()) {
			// Files with an empty name are never returned, though their streams are still
			// compared.
			if (file.getName() != null && file.getName().length() > 0)
				files.add(file);
			// Check if currently playing array contains selected video
			for (VideoStream stream : file.getStreams()) {
				if (settings.getUrl().contains(stream.getUrl())) {
					contains = true;
					// Only a positive position is saved.
					if (settings.getPosition() > 0)
						savePosition(
								item,
								file,
								settings.getPosition());
					break;
				}
			}
			if (contains)
				break;
		}
		// If no file matches, all named files come back and nothing is marked seen.
		if (contains)
			markAllSeen(item, files, true, true);
		return files;
	}

	private void savePosition(Item item, VideoFile file, int position) {
		Context context = contextRef.get();
		// Saving is skipped when the "remember_video_position" preference, true by default, is
		// off.
		if (context == null || file == null
				|| !PrefsUtils.getBoolean2(context, "remember_video_position", true)) return;
		LibraryDao dao = new LibraryDao(context);
		String key = getPositionKey(file);
		if (!TextUtils.isEmpty(key))
			dao.saveVideoPosition(item, key, position);
	}

	public long getSavedPosition(Item item, VideoFile file) {
		Context context = contextRef.get();
		// Returns -1 when the context is gone, the file is null, remembering is off or no key can
		// be made.
		if (context == null || file == null
				|| !PrefsUtils.getBoolean2(context, "remember_video_position", true)) return -1;
		LibraryDao dao = new LibraryDao(context);
		String key = getPositionKey(file);
		if (!TextUtils.isEmpty(key))
			return dao.getVideoPosition(item, key);
		return -1;
	}

	private String getPositionKey(VideoFile file) {
		String key = null;
		if (file != null) {
			key = file.getId();
			// Episodes are keyed by season and episode number, so season 2 episode 5 gives
			// "EP_S2E5" whatever the file id. Other files use their id, or their name if the id is
			// empty.
			if (file instanceof Episode) {
				key = String.format("EP_S%dE%d", ((Episode) file).getSeasonNum(),
						((Episode) file).getEpisodeNum());
			}
			if (TextUtils.isEmpty(key))
				key = file.getName();
		}
		return key;
	}

}

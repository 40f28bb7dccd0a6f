/*
 * Launches video in external player apps. Subclasses report whether their app is installed and how
 * to open media; play tries openMedia when the player is available, falls back to a generic
 * ACTION_VIEW intent through launch, and shows a toast when both fail. Static helpers map the
 * numeric id stored under "default_player" to a subclass, guess a MIME type from a URL, and write
 * an m3u playlist for launchPlaylist. Protected helpers copy subtitle and audio URLs into intent
 * extras. The context is held weakly, so each launch returns false once it has been collected.
 */
package com.minovex.video.utils.players;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.minovex.video.R;
import com.minovex.video.entities.FileList;
import com.minovex.video.storage.PlaylistWriter;
import com.minovex.video.storage.StorageDirs;
import com.minovex.video.utils.PrefsUtils;
import com.minovex.video.utils.StringUtils;
import com.minovex.video.utils.UiUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePlayer {

	protected final WeakReference<Context> contextRef;
	private boolean playlistEnabled = false;
	private boolean subtitlesEnabled = false;
	private boolean externalAudioEnabled = false;

	public BasePlayer(Context context) {
		super();
		this.contextRef = new WeakReference<Context>(context);
	}

	public abstract boolean isAvailable();

	public abstract String getPlayerName();

	public static String mimeTypeFor(String url) {
		if (url != null) {
			if (url.startsWith("rtmp:"))
				return "video/*";
			if (url.toLowerCase().endsWith(".mp4"))
				return "video/mp4";
			if (url.toLowerCase().endsWith(".mkv"))
				return "video/mkv";
			if (url.toLowerCase().endsWith(".avi"))
				return "video/avi";
			if (url.toLowerCase().endsWith(".m3u8") || url.toLowerCase().contains(".m3u8?"))
				return "application/vnd.apple.mpegurl";
		}
		return "video/*";
	}

	protected boolean isAppInstalled(String packageName) {
		if (contextRef.get() == null)
			return false;
		return StringUtils.isAppInstalled(packageName, contextRef.get());
	}

	protected abstract boolean openMedia(FileList file, int position);

	/**
	 * Only the first subtitle URL is used, trimmed; a blank first entry means no extra even if
	 * later entries are filled. Exceptions are logged rather than thrown.
	 */
	protected void putSubtitleExtra(Intent intent, FileList file, String subExtraName) {
		try {
			if (intent != null) {
				if (file != null) {
					List<String> subUrls = file.getSubtitleUrls();
					if (subUrls != null && subUrls.size() > 0) {
						String url = subUrls.get(0).trim();
						if (url.length() > 0)
							intent.putExtra(subExtraName, url);
					}
				}
			}
		} catch (Exception e) {
			Log.e("VideoPlayer", "parsing subs", e);
		}
	}

	/**
	 * Unlike putSubtitleExtra, every nonblank trimmed URL is kept and put as one Uri array; when
	 * all are blank no extra is added.
	 */
	protected void putSubtitleUris(Intent intent, FileList file, String subExtraName) {
		try {
			if (intent != null) {
				if (file != null) {
					List<String> subUrls = file.getSubtitleUrls();
					if (subUrls != null && subUrls.size() > 0) {
						List<String> subs = new ArrayList<>();
						for (String subUrl : subUrls) {
							String url = subUrl.trim();
							if (url.length() > 0)
								subs.add(url);
						}
						if (subs.size() > 0) {
							Parcelable[] urls = new Parcelable[subs.size()];
							for (int i = 0; i<subs.size(); i++)
								urls[i] = Uri.parse(subs.get(i));
							intent.putExtra(subExtraName, urls);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("VideoPlayer", "parsing subs", e);
		}
	}

	/**
	 * Works like putSubtitleExtra but with the first audio URL.
	 */
	protected void putAudioExtra(Intent intent, FileList file, String audioExtraName) {
		try {
			if (intent != null) {
				if (file != null) {
					List<String> audios = file.getAudioUrls();
					if (audios != null && audios.size() > 0) {
						String url = audios.get(0).trim();
						if (url.length() > 0)
							intent.putExtra(audioExtraName, url);
					}
				}
			}
		} catch (Exception e) {
			Log.e("VideoPlayer", "parsing audios", e);
		}
	}

	public boolean isSubtitlesEnabled() {
		return subtitlesEnabled;
	}

	public boolean isExternalAudioEnabled() {
		return externalAudioEnabled;
	}

	public boolean canSeek() {
		return false;
	}

	/**
	 * Each id listed here has a case in createPlayer.
	 */
	public static int[] getPlayerIds() {
		return new int[]{111, 222, 333, 455, 433, 422, 444, 466, 499, 411, 477, 488};
	}

	public static int getDefaultPlayer(Context context) {
		String value = PrefsUtils.getString(context, "default_player", "0");
		// The id is stored as a string; a non-numeric stored value makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(value);
	}

	public static void setDefaultPlayer(Context context, int playerId) {
		SharedPreferences.Editor prefs = PrefsUtils.getDefaultPreferences(context).edit();
		prefs.putString("default_player", Integer.toString(playerId));
		prefs.apply();
	}

	public static BasePlayer getPlayer(Context context) {
		BasePlayer videoPlayer = createPlayer(getDefaultPlayer(context), context);
		// Unknown ids, including the default 0, give null and fall back to LocalVideoPlayer; the
		// flag passed is true only when the stored id is 0 or below.
		if (videoPlayer == null)
			videoPlayer = new LocalVideoPlayer(context, getDefaultPlayer(context) <= 0);
		return videoPlayer;
	}

	public static boolean isKnownPlayer(int playerId) {
		// 466 is known; 477, 488 and any id of 100 or below are not.
		return playerId > 100 && playerId != 477 && playerId != 488;
	}

	public static BasePlayer createPlayer(int playerId, Context context) {
		// Stays null for ids without a case, which getPlayer relies on for its fallback.
		BasePlayer videoPlayer = null;
		switch (playerId) {
			case 111:
				videoPlayer = new VimuPlayer(context);
				break;
			case 222:
				videoPlayer = new MxPlayer(context);
				break;
			case 466:
				videoPlayer = new VlcPlayer(context);
				break;
			case 455:
				videoPlayer = new BsPlayer(context);
				break;
			case 433:
				videoPlayer = new WondersharePlayer(context);
				break;
			case 422:
				videoPlayer = new ArchosPlayer(context);
				break;
			case 444:
				videoPlayer = new AviaPlayer(context);
				break;
			case 499:
				videoPlayer = new VPlayer(context);
				break;
			case 411:
				videoPlayer = new TvdPlayer(context);
				break;
			case 333:
				videoPlayer = new DicePlayer(context);
				break;
			case 477:
				videoPlayer = new GalleryPlayer(context);
				break;
			case 488:
				videoPlayer = new SamsungPlayer(context);
				break;
		}
		return videoPlayer;
	}

	protected boolean launch(FileList file, int position, int requestCode) {
		// No package is set, so the system or the user picks any app that handles the intent.
		return launchIntent(file, position, null, false, requestCode);
	}

	protected boolean launchIntent(FileList file, int position, String selectedPlayer, boolean playWith, int requestCode) {
		try {
			if (file != null) {
				String mediaUrl = file.getUrl();
				if (mediaUrl != null && mediaUrl.length() > 0) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Null, empty and one-character package names leave the intent unbound to a
					// package.
					if (selectedPlayer != null && selectedPlayer.length() > 1)
						intent.setPackage(selectedPlayer);
					String mediaName = file.getTitle();
					if (!TextUtils.isEmpty(mediaName)) {
						intent.putExtra("title", mediaName);
						intent.putExtra("displayName", mediaName);
						intent.putExtra("forcename", mediaName);
					}

					// rtmp URLs get data with no MIME type; other URLs get the type from
					// mimeTypeFor.
					if (mediaUrl.startsWith("rtmp:"))
						intent.setData(Uri.parse(mediaUrl));
					else
						intent.setDataAndType(Uri.parse(mediaUrl), mimeTypeFor(mediaUrl));

					// A position of 0 or below adds no position extra.
					if (position > 0)
						intent.putExtra("position", position);
					Context c = contextRef.get();
					if (c != null) {
						if (playWith) {
							Intent chooser = Intent.createChooser(intent, contextRef.get().getResources().getText(com.minovex.video.R.string.play_with));
							// A result is requested only from an Activity; from other contexts the
							// intent is started plainly and requestCode is not used.
							return c instanceof Activity ? UiUtils.startActivityForResultSafely((Activity) c, chooser, requestCode) : UiUtils.startActivitySafely(c, chooser);
						} else {
							return c instanceof Activity ? UiUtils.startActivityForResultSafely((Activity) c, intent, requestCode) : UiUtils.startActivitySafely(c, intent);
						}
					}
				}
			}
		} catch (Exception ignored) {
		}
		// Reached for a null file, an empty URL, a collected context or any exception, which lets
		// play fall back or show its toast.
		return false;
	}

	protected boolean launchPlaylist(List<com.minovex.video.entities.File> files, String playerPkg, int requestCode) {
		try {
			Context c = contextRef.get();
			if (c != null && files != null && files.size() > 0) {
				// The same playlist file name is used on each call, so each launch writes over the
				// previous list.
				String playListPath = writePlaylist(c, files);
				if (playListPath != null) {
					Intent playerIntent = new Intent(Intent.ACTION_VIEW);
					playerIntent.setPackage(playerPkg);
					playerIntent.setDataAndType(Uri.parse("file://" + playListPath), "video/*");
					return c instanceof Activity ? UiUtils.startActivityForResultSafely((Activity) c, playerIntent, requestCode) : UiUtils.startActivitySafely(c, playerIntent);
				}
			}
		} catch (Exception ignored) {
		}
		return false;
	}

	/**
	 * openMedia is tried only when isAvailable is true; otherwise or on failure the generic launch
	 * runs with request code 12. A null media skips both and shows the toast; a collected context
	 * does nothing.
	 */
	public void play(FileList media, int position) {
		Context c = contextRef.get();
		boolean success = false;
		if (c != null) {
			if (media != null) {
				if (isAvailable()) {
					success = openMedia(media, position);
				}
				if (!success)
					success = launch(media, position, 12);
			}
			if (!success)
				UiUtils.showToastRes(R.string.videoplayer_notfound, c);
		}
	}

	public boolean isPlaylistEnabled() {
		return playlistEnabled;
	}

	public void setPlaylistEnabled(boolean playlistEnabled) {
		this.playlistEnabled = playlistEnabled;
	}

	protected static String writePlaylist(Context context, List<com.minovex.video.entities.File> files) {
		// Returns the canonical playlist path, or null when no storage directory is found, the
		// path lookup or writer throws IOException, or the writer reports failure.
		java.io.File dir = StorageDirs.getStorageDir(context, "FSMEDIA");
		if (dir != null) {
			java.io.File playListFile = new java.io.File(dir, "video_playlist.m3u");
			try {
				String playListPath = playListFile.getCanonicalPath();
				PlaylistWriter playListWriter = new PlaylistWriter(files);
				boolean record = playListWriter.writePlaylist(playListPath);
				return record ? playListPath : null;
			} catch (IOException ignored) {
			}
		}
		return null;
	}
}

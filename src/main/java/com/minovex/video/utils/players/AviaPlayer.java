package com.minovex.video.utils.players;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.minovex.video.entities.FileList;
import com.minovex.video.utils.UiUtils;

public class AviaPlayer extends BasePlayer {
	private final String packageName = "com.videon.android.mediaplayer";

	public AviaPlayer(Context context) {
		super(context);
	}

	@Override
	public String getPlayerName() {
		return "Avia Media Player";
	}

	@Override
	public boolean isAvailable() {
		return isAppInstalled(packageName);
	}

	public int getPlayerId() {
		return 499;
	}

	@Override
	public boolean openMedia(FileList fileList, int startPosition) {
		return launch(fileList, startPosition);
	}

	private boolean launch(FileList fileList, int startPosition) {
		try {
			if ( fileList == null || contextRef.get() == null )
				return false;
			
			String uri = fileList.getUrl();
			if (uri == null || uri.length() <= 0)
				return false;

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			String title = fileList.getTitle();
			// A null or empty title is left out entirely rather than sent as an empty extra.
			if (title != null && title.length() > 0)
				intent.putExtra("title", title);
			intent.setPackage(packageName);

			intent.setDataAndType(Uri.parse(uri), "video/*");
			if (startPosition > 0)
				intent.putExtra("position", startPosition);
			
			// Activity contexts start for a result with request code 499 so the caller can match
			// the reply; other contexts start without a result.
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
}

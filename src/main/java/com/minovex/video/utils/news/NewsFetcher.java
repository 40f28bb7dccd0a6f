/*
 * Downloads a JSON array of news items and shows at most one of them as an InfoDialog. fetch gets
 * the text through httpGet, parses it and passes each item in turn to handleItem, which checks
 * version, filter and id before showNews starts the dialog. The last shown id lives in the
 * "app_news_version" preference: it is read once in the constructor and written back when a
 * non-fixed item is shown. httpGet is static and is also used by UpdateChecker, and it blocks, so
 * fetch must run off the main thread.
 */
package com.minovex.video.utils.news;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.minovex.video.ui.InfoDialog;
import com.minovex.video.utils.DeviceInfo;
import com.minovex.video.utils.PrefsUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFetcher {

	private String filter;
	/**
	 * Items with an id at or below this are skipped; with minVersion 5 and nothing stored it
	 * starts at 4, so an item with id 5 qualifies.
	 */
	private final int lastSeenNewsId;
	private int appVersion;
	/**
	 * Held weakly: if the context has been collected by the time the download finishes, no item is
	 * handled.
	 */
	private final WeakReference<Context> contextRef;

	public NewsFetcher(Context context, String filter, int minVersion) {
		super();
		this.contextRef = new WeakReference<Context>(context);
		this.filter = filter;
		this.appVersion = DeviceInfo.getVersionCode(context);
		lastSeenNewsId = PrefsUtils.getInt(context, "app_news_version", minVersion > 0 ? minVersion - 1 : 0);
	}

	public void fetch(String newsListUrl) {

		String news = httpGet(newsListUrl);

		if (!TextUtils.isEmpty(news)) {

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(news);
				if (jsonArray == null) {
					return;
				}
			} catch (JSONException e) {

				e.printStackTrace();
				return;
			}

			Context context = contextRef.get();
			if (context != null) {
				// Items are scanned in array order and the loop stops at the first one shown, so
				// one fetch shows at most one item.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.optJSONObject(i);
					if (handleItem(context, item))
						break;
				}
			}
		}
	}

	private boolean handleItem(Context context, JSONObject item) {
		if (item != null) {
			// An item without a positive version applies to every app version; an item with
			// version 120 is skipped when appVersion is 118.
			int itemVersion = item.optInt("version", -1);

			//show news item only for current and older versions
			if (itemVersion > 0 && itemVersion > appVersion)
				return false;

			String itemFilter = item.optString("filter", "");
			// An empty item filter matches every caller; otherwise it must equal this fetcher's
			// filter exactly.
			if (!TextUtils.isEmpty(itemFilter) && !itemFilter.equals(filter))
				return false;
			// A missing id reads as 0.
			int newsId = item.optInt("id");
			if (lastSeenNewsId < newsId) {
				// Items with a positive "fixed" value are shown without recording their id, so
				// they stay eligible on later fetches.
				if (item.optInt("fixed", 0) <= 0)
					PrefsUtils.putInt(context, "app_news_version", newsId);

				showNews(context, item.optString("title", ""), item.optString("text", ""), item.optString("action", ""));
				// Returns true even when showNews shows nothing because title or text is empty,
				// which still ends the scan.
				return true;
			}
		}
		return false;
	}

	private void showNews(Context context, String title, String text, String action) {
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
			Intent infoIntent = new Intent(Intent.ACTION_MAIN);
			infoIntent.setClass(context, InfoDialog.class);
			// NEW_TASK is required to start an activity from a non-activity context such as the
			// application context the service passes in.
			infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			infoIntent.putExtra("text", text);
			infoIntent.putExtra("title", title);
			if (!TextUtils.isEmpty(action))
				infoIntent.putExtra("action", action);
			context.startActivity(infoIntent);
		}
	}

	/**
	 * Returns the body of a successful response, or null on a non-success status, an IOException
	 * or a SecurityException. Timeouts are 10 s to connect and 15 s to read. The call is
	 * synchronous; callers treat null and empty text alike through TextUtils.isEmpty.
	 */
	public static String httpGet(String url) {
		try {
			OkHttpClient httpClient = new OkHttpClient();
			httpClient.setConnectTimeout(10, TimeUnit.SECONDS);
			httpClient.setReadTimeout(15, TimeUnit.SECONDS);

			Request request = new Request.Builder()
					.addHeader("Cache-Control", "no-cache, no-store")
					.url(url)
					.build();
			Response response = httpClient.newCall(request).execute();
			if (response.isSuccessful()) {
				return response.body().string();
			}
			// The body of a failed response is closed so its connection is released.
			response.body().close();
		} catch (IOException ignored) {
		} catch (SecurityException ignored) {
		}
		return null;
	}
}

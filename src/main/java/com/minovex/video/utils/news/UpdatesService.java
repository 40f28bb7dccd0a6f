/*
 * Runs news and update checks off the main thread. The static checkNews and checkUpdates put a
 * "command" extra and its parameters into an intent and start the service; onHandleIntent then
 * sends each intent to NewsFetcher or UpdateChecker on the IntentService worker thread, where
 * their blocking HTTP calls are allowed. Intents are handled one at a time in arrival order.
 */
package com.minovex.video.utils.news;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class UpdatesService extends IntentService {

	public UpdatesService() {
		super("UpdatesService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String command = intent.getStringExtra("command");
			// A missing or unknown command is ignored.
			if ("get_news".equals(command)) {
				handleNews(intent);
			} else if ("get_updates".equals(command)) {
				handleUpdates(intent);
			}
		}
	}

	private void handleNews(Intent intent) {
		// A missing minVersion extra reads as 0, so with nothing stored the fetcher starts from id
		// 0.
		new NewsFetcher(getApplicationContext(), intent.getStringExtra("filter"), intent.getIntExtra("minVersion", 0))
				.fetch(intent.getStringExtra("url"));
	}

	private void handleUpdates(Intent intent) {
		new UpdateChecker(getApplicationContext())
				.check(intent.getStringExtra("url"), intent.getStringExtra("locale"));
	}

	public static void checkNews(Context context, String url, String filter, int minVersion) {
		Intent intent = new Intent(context, UpdatesService.class);
		intent.putExtra("command", "get_news");
		intent.putExtra("url", url);
		intent.putExtra("filter", filter);
		intent.putExtra("minVersion", minVersion);
		context.startService(intent);
	}

	public static void checkUpdates(Context context, String url, String locale) {
		Intent intent = new Intent(context, UpdatesService.class);
		intent.putExtra("command", "get_updates");
		intent.putExtra("url", url);
		intent.putExtra("locale", locale);
		context.startService(intent);
	}
}

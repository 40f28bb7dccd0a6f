/*
 * Runs favorites and account work one intent at a time on the IntentService worker thread, and the
 * "command" extra picks the job. Static request helpers build the intents, and the upload and
 * download helpers drop repeat requests while a static in-progress flag is set. The worker clears
 * that flag when the job ends. A download replaces the local favorites tables with server data,
 * then notifies content observers and sends a broadcast. Insert and delete change one item on the
 * server and mirror the change locally only if the server call succeeds. updateAuth refreshes the
 * root URL, logs in with saved credentials and may chain a download.
 */
package com.minovex.fs.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.minovex.fs.FSApp;
import com.minovex.fs.data.database.FsFavoritesDao;
import com.minovex.fs.data.database.LibraryDao;
import com.minovex.fs.data.parsers.entities.FavCategoryResponse;
import com.minovex.fs.data.providers.VideoItemsProvider;
import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.FavCategory;
import com.minovex.fs.entities.Item;
import com.minovex.fs.util.AppPrefs;
import com.minovex.fs.util.FsUrls;
import com.minovex.fs.util.UserAuth;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.utils.PrefsUtils;

import dkc.video.fsbox.R;

import java.util.ArrayList;

public class FavoritesSyncService extends IntentService {
    /**
     * Static so the static requestUpload can read and set it without an instance; uploadFavorites
     * clears it.
     */
    private static boolean uploadInProgress;
    /**
     * Set by requestDownload and updateAuth, and cleared at the end of downloadFavorites and
     * updateAuth.
     */
    private static boolean downloadInProgress;
    /**
     * Created in onCreate on the main thread, so runnables posted from the worker run on the main
     * thread.
     */
    private Handler handler;
    protected Context appContext;

    public FavoritesSyncService() {
        super("FavoritesSyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Clears both flags for each new instance, so a flag left set by an earlier instance does
        // not block later requests.
        downloadInProgress = false;
        uploadInProgress = false;

        handler = new Handler();
        appContext = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared again on teardown; the service stops once its queue is empty.
        downloadInProgress = false;
        uploadInProgress = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String command = intent.getStringExtra("command");
            // A missing "command" extra makes the string switch throw NullPointerException, and an
            // unknown command does nothing.
            switch (command) {
                case "updateAuth":
                    updateAuth();
                    break;
                case "syncWatchedEpisodes":
                    syncWatchedEpisodes();
                    break;
                case "uploadFavs":
                    uploadFavorites();
                    break;
                case "downloadFavs":
                    downloadFavorites();
                    break;
                case "delete": {
                    String section = intent.getStringExtra("section");
                    // Null when the extra is absent; the delete and insert paths then return
                    // without doing any work.
                    Item item = (Item) intent.getSerializableExtra("item");
                    deleteFromSection(section, item);
                    break;
                }
                case "insert": {
                    String section = intent.getStringExtra("section");
                    Item item = (Item) intent.getSerializableExtra("item");
                    insertIntoSection(section, item);
                    break;
                }
            }
        }
    }

    /**
     * Fetches every favorite category from the server. Only when at least one response arrives
     * does it clear and rewrite the local favorites tables, and the observers and broadcast fire
     * either way.
     */
    private void downloadFavorites() {
        FavoritesService favoritesService = new FavoritesService();
        Category[] categories = FSApp.getCategories();
        FavCategory[] favCategories = FSApp.getFavCategories();
        ArrayList<FavCategoryResponse> favs = favoritesService.fetchCategoryResponses(
                this.getApplicationContext(), favCategories, categories);

        // A null or empty result keeps the old local data instead of wiping it.
        if (favs != null && favs.size() > 0) {
            try {
                FsFavoritesDao dao = new FsFavoritesDao(getApplicationContext());
                dao.clearFsFavorites();
                dao.saveCategories(favs);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        // Cleared before listeners are told, so a receiver of the broadcast can start another
        // download right away.
        downloadInProgress = false;
        getApplicationContext().getContentResolver().notifyChange(VideoItemsProvider.buildFavoritesUri("", ""), null);
        getApplicationContext().getContentResolver().notifyChange(VideoItemsProvider.buildCategoryUri(""), null);
        // An implicit broadcast in the default category; receivers filter on the action string.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.minovex.fs.FavoritesDownloaded");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Marks "sync_started" in preferences before uploading, then maps syncAllFavorites' boolean to
     * 200 or 502. For example, true gives 200 and favorites_synced, and false gives 502 and
     * favorites_sync_failed. That message is posted to the main thread.
     */
    private void uploadFavorites() {
        PrefsUtils.putBoolean(getApplicationContext(), "sync_started", true);
        FavoritesService favoritesService = new FavoritesService();
        int result = favoritesService.syncAllFavorites(getApplicationContext()) ? 200 : 502;
        final int messageRes = (result == 200 ? R.string.favorites_synced : R.string.favorites_sync_failed);

        if (result == 200) {
            handler.post(new FavoritesSyncRunnable(this, messageRes));
        } else {
            handler.post(new FavoritesSyncRunnable(this, messageRes));
        }
        // Cleared only after the sync returns, so requestUpload calls made during the upload are
        // dropped.
        uploadInProgress = false;
    }

    /**
     * Calls addToFavorites with false to remove the item on the server. The local row is deleted
     * only if that call succeeds.
     */
    private void deleteFromSection(String section, Item item) {
        if (item == null || item.getUrl() == null) return;
        FavoritesService favoritesService = new FavoritesService();
        String fsId = FsUrls.extractItemId(item.getUrl());
        if (favoritesService.addToFavorites(getApplicationContext(), fsId, section, false)) {
            FsFavoritesDao dao = new FsFavoritesDao(getApplicationContext());
            dao.removeFsFavorite(item);
            // The category comes from the item URL. If none matches, the local row is still
            // deleted but no URI is notified.
            Category category = FsUrls.findCategory(item.getUrl());
            if (category != null) {
                getApplicationContext().getContentResolver()
                        .notifyChange(VideoItemsProvider.buildFavoritesUri(section, category.getFSCategoryId()), null);
            }
        }
    }

    /**
     * Works like deleteFromSection, but the local insert needs a category id. An item whose URL
     * matches no category is therefore added on the server only.
     */
    private void insertIntoSection(String section, Item item) {
        if (item == null || item.getUrl() == null) return;
        FavoritesService favoritesService = new FavoritesService();
        String fsId = FsUrls.extractItemId(item.getUrl());
        if (favoritesService.addToFavorites(getApplicationContext(), fsId, section, true)) {
            Category category = FsUrls.findCategory(item.getUrl());
            if (category != null) {
                FsFavoritesDao dao = new FsFavoritesDao(getApplicationContext());
                dao.insertFsFavorite(item, section, category.getFSCategoryId());
                getApplicationContext().getContentResolver()
                        .notifyChange(VideoItemsProvider.buildFavoritesUri(section, category.getFSCategoryId()), null);
            }
        }
    }

    /**
     * Fire-and-forget: while an upload is pending, repeat calls are dropped with no feedback.
     */
    public static void requestUpload(Context context) {
        if (!uploadInProgress) {
            uploadInProgress = true;
            Intent intent = new Intent(context, FavoritesSyncService.class);
            intent.putExtra("command", "uploadFavs");
            context.startService(intent);
        }
    }

    /**
     * Returns true only when this call queued a download; false means one is already pending.
     */
    public static boolean requestDownload(Context context) {
        boolean requested = false;
        if (!downloadInProgress) {
            downloadInProgress = true;
            Intent intent = new Intent(context, FavoritesSyncService.class);
            intent.putExtra("command", "downloadFavs");
            context.startService(intent);
            requested = true;
        }
        return requested;
    }

    /**
     * Not deduplicated: each call queues its own delete, and requestInsert works the same way.
     */
    public static void requestDelete(Context context, String section, Item item) {
        Intent intent = new Intent(context, FavoritesSyncService.class);
        intent.putExtra("command", "delete");
        intent.putExtra("section", section);
        intent.putExtra("item", item);
        context.startService(intent);
    }

    public static void requestInsert(Context context, String section, Item item) {
        Intent intent = new Intent(context, FavoritesSyncService.class);
        intent.putExtra("command", "insert");
        intent.putExtra("section", section);
        intent.putExtra("item", item);
        context.startService(intent);
    }

    public static void requestAuthUpdate(Context context) {
        Intent intent = new Intent(context, FavoritesSyncService.class);
        intent.putExtra("command", "updateAuth");
        context.startService(intent);
    }

    public static void requestWatchedSync(Context context) {
        Intent intent = new Intent(context, FavoritesSyncService.class);
        intent.putExtra("command", "syncWatchedEpisodes");
        context.startService(intent);
    }

    /**
     * Reads the mirror URL, strips one trailing slash, stores it as the root URL and
     * re-initializes the app. If credentials are saved, it then tries to log in.
     */
    private void updateAuth() {
        // Held for the whole refresh, so requestDownload calls are dropped while the root URL and
        // login may still change.
        downloadInProgress = true;
        FsItemClient client = new FsItemClient(this.getApplicationContext());
        String url = client.getMirrorUrl();
        // Removes only one character, so "…//" still ends with one slash.
        if (url.endsWith("/"))
            url = url.substring(0, url.length() - 1);
        AppPrefs.setCurrentRootUrl(this.getApplicationContext(), url);

        // The Application must be FSApp, or this cast throws ClassCastException.
        FSApp app = (FSApp) getApplication();
        app.initialize();

        if (UserAuth.hasSavedCredentials(this.getApplicationContext())) {
            Exception lastError = null;
            boolean result = false;
            int attemptCount = 0;
            // up to three login attempts, keeping the last failure
            do {
                // A thrown error leaves result false, so the loop tries again; a plain false
                // return also retries.
                try {
                    result = UserAuth.loginSaved(this.getApplicationContext());
                } catch (NetworkError netError) {
                    lastError = netError;
                } catch (AuthError authError) {
                    lastError = authError;
                } catch (ParseError parseError) {
                    lastError = parseError;
                } catch (AccessDeniedError accessError) {
                    lastError = accessError;
                }
                // attemptCount runs 1, 2, 3, and the loop stops at three or at the first success.
                attemptCount++;
            } while (attemptCount < 3 && !result);
            // lastError holds the most recent error that was thrown. If no attempt threw, it is
            // null, and the auth_error message is shown.
            if (!result) {
                if (lastError instanceof ParseError) {
                    handler.post(new FavoritesSyncRunnable(this, R.string.parse_error));
                } else if (lastError instanceof NetworkError) {
                    handler.post(new FavoritesSyncRunnable(this, R.string.network_error));
                } else {
                    handler.post(new FavoritesSyncRunnable(this, R.string.auth_error));
                }
            } else {
                if (AppPrefs.isOnlineFavsEnabled(this.getApplicationContext())) {
                    // Cleared first, because requestDownload does nothing while the flag is set.
                    downloadInProgress = false;
                    requestDownload(this.getApplicationContext());
                    // Returning skips the final clear, which would reset the flag that
                    // requestDownload has just set.
                    return;
                }
            }
        }

        downloadInProgress = false;
    }

    /**
     * Runs the LibraryDao history migration on the worker thread rather than the caller's.
     */
    private void syncWatchedEpisodes() {
        new LibraryDao(getApplicationContext()).migrateHistoryToEpisodes();
    }
}

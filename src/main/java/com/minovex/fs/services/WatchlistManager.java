/*
 * A thin layer over LibraryDao for local favorites and watched state; each call creates a new
 * LibraryDao. Adding or removing a favorite notifies VideoItemsProvider's observers.
 */
package com.minovex.fs.services;

import android.content.Context;

import com.minovex.fs.data.database.LibraryDao;
import com.minovex.fs.data.providers.VideoItemsProvider;
import com.minovex.fs.entities.Item;

import java.util.List;

public class WatchlistManager {
    private Context context;

    public WatchlistManager(Context context) {
        this.context = context;
    }

    public void addItem(Item item) {
        // Null or already-stored items are ignored, so no duplicate row is written and no
        // notification is sent.
        if (item == null || containsItem(item)) return;
        LibraryDao dao = new LibraryDao(context);
        dao.addFavorite(item);
        VideoItemsProvider.notifyFavoritesChanged(context);
    }

    /**
     * Unlike addItem, this notifies observers even if the item was never stored.
     */
    public void removeItem(Item item) {
        LibraryDao dao = new LibraryDao(context);
        dao.removeFavorite(item);
        VideoItemsProvider.notifyFavoritesChanged(context);
    }

    public boolean containsItem(Item item) {
        LibraryDao dao = new LibraryDao(context);
        return dao.isFavoriteItem(item);
    }

    public List<String> getWatchedFiles(Item item, String folderId) {
        // Trimmed and lower-cased so lookups ignore case and surrounding spaces; a null folderId
        // throws NullPointerException.
        folderId = folderId.trim().toLowerCase();
        LibraryDao dao = new LibraryDao(context);
        return dao.getWatchedFiles(folderId, item);
    }

    public List<Integer> getWatchedEpisodes(Item item, int season) {
        LibraryDao dao = new LibraryDao(context);
        return dao.getWatchedEpisodes(season, item);
    }

    public boolean isFolderWatched(String folderId) {
        // Normalized the same way as in getWatchedFiles, so folder ids match across both calls.
        folderId = folderId.trim().toLowerCase();
        LibraryDao dao = new LibraryDao(context);
        return dao.isFolderWatched(folderId);
    }

    public boolean isSeasonWatched(Item item, int season) {
        LibraryDao dao = new LibraryDao(context);
        return dao.isSeasonWatched(season, item);
    }

}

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
        if (item == null || containsItem(item)) return;
        LibraryDao dao = new LibraryDao(context);
        dao.addFavorite(item);
        VideoItemsProvider.notifyFavoritesChanged(context);
    }

    public void removeItem(Item item) {
        LibraryDao dao = new LibraryDao(context);
        dao.removeFavorite(item);
        VideoItemsProvider.notifyFavoritesChanged(context);
    }

    public boolean containsItem(Item item) {
        LibraryDao dao = new LibraryDao(context);
        return dao.isFavoriteItem(item);
    }

    public List<String> getSectionNames(Item item, String category) {
        category = category.trim().toLowerCase();
        LibraryDao dao = new LibraryDao(context);
        return dao.getWatchedFiles(category, item);
    }

    public List<Integer> getCategoryIds(Item item, int category) {
        LibraryDao dao = new LibraryDao(context);
        return dao.getWatchedEpisodes(category, item);
    }

    public boolean isSectionEnabled(String category) {
        category = category.trim().toLowerCase();
        LibraryDao dao = new LibraryDao(context);
        return dao.isFolderWatched(category);
    }

    public boolean hasItemInCategory(Item item, int category) {
        LibraryDao dao = new LibraryDao(context);
        return dao.isSeasonWatched(category, item);
    }

}

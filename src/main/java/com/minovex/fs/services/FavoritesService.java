/*
 * Reads and changes the site's online favourites through FsApiService, and pushes the local
 * library's favourites up to them. fetchCategoryResponses pages through every list and category
 * pair and collects the items. addToFavorites drives a toggle endpoint so that the item ends in
 * the wanted state. syncAllFavorites reads the local favourites from LibraryDao and calls
 * addToFavorites for each one. Each method creates its own FsApiService or LibraryDao per call, so
 * no state is kept between calls.
 */
package com.minovex.fs.services;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.minovex.fs.data.database.FsDatabaseHelper;
import com.minovex.fs.data.database.LibraryDao;
import com.minovex.fs.data.parsers.FavToggleParser;
import com.minovex.fs.data.parsers.FavoritesParser;
import com.minovex.fs.data.parsers.entities.FavCategoryResponse;
import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.FavCategory;
import com.minovex.fs.entities.Item;
import com.minovex.fs.util.FsUrls;

import java.util.ArrayList;

// Online favourites of the fs.to account (the stand-in web serves these addresses):
// list: /myfavourites.aspx?ajax&section=<favcategory key>&subsection=<fs category id>&page=<n> (FavsResponse JSON),
// add/remove: /addto/<section key>/<itemId>?json toggles the item (FavResponse JSON, ac "add" when it is now in it)
public class FavoritesService {

    /**
     * Returns one response for each list and category pair and skips categories whose site id is
     * empty; for example, 2 lists and 3 usable categories give 6 entries. Any exception discards
     * everything collected so far and returns null, so callers must treat null as failure, not as
     * an empty result.
     */
    public ArrayList<FavCategoryResponse> fetchCategoryResponses(Context context, FavCategory[] favCategories, Category[] categories) {
        ArrayList<FavCategoryResponse> result = new ArrayList<>();
        FsApiService service = new FsApiService(context);
        try {
            for (FavCategory favCategory : favCategories) {
                for (Category category : categories) {
                    if (TextUtils.isEmpty(category.getFSCategoryId())) continue;
                    ArrayList<Item> items = new ArrayList<>();
                    FavoritesParser parser = new FavoritesParser();
                    // page++ passes the current value and then advances, so requests go to pages
                    // 0, 1, 2 and so on. The loop ends on the first page with no items, and that
                    // empty page costs one extra request.
                    int page = 0;
                    // pages until an empty one
                    do {
                        service.fetchPage(String.format("/myfavourites.aspx?ajax&section=%s&subsection=%s&page=%s",
                                favCategory.getKey(), category.getFSCategoryId(), page++), parser);
                        items.addAll(parser.getItems());
                    } while (parser.getItems().size() > 0);
                    result.add(new FavCategoryResponse(favCategory, category, items));
                }
            }
        } catch (Exception e) {
            Log.e("FavoritesService", "fetchCategoryResponses", e);
            return null;
        }
        return result;
    }

    /**
     * The final comparison reads the parser after the last request made, so when a second toggle
     * was needed it reflects that second response. Any exception from either request returns
     * false.
     */
    public boolean addToFavorites(Context context, String itemId, String section, boolean add) {
        String url = String.format("/addto/%s/%s?json", section, itemId);
        FavToggleParser parser = new FavToggleParser();
        try {
            new FsApiService(context).fetchPage(url, parser);
            // the call toggles: when it went the other way the item was already so, toggle it back
            if (parser.isAdded() != add)
                new FsApiService(context).fetchPage(url, parser);
        } catch (Exception e) {
            Log.e("FavoritesService", "addToFavorites", e);
            return false;
        }
        return parser.isAdded() == add;
    }

    // Uploads the local favourites into the online "favorites" section
    public boolean syncAllFavorites(Context context) {
        // cursorToItems reads the whole cursor into a list before the cursor is closed, so the
        // per-item network calls below run without holding it open.
        Cursor cursor = new LibraryDao(context).getFavoritesCursor(false);
        ArrayList<Item> items = FsDatabaseHelper.cursorToItems(cursor);
        cursor.close();
        boolean result = true;
        for (Item item : items) {
            // addToFavorites is evaluated before && result, so every item is still attempted after
            // an earlier failure. With the operands swapped, the first false would short-circuit
            // and skip the remaining items.
            result = addToFavorites(context, FsUrls.extractItemId(item.getUrl()), "favorites", true) && result;
        }
        return result;
    }

    public boolean hasFavorites(Context context) {
        Cursor cursor = new LibraryDao(context).getFavoritesCursor(false);
        // True when the same favourites query used by syncAllFavorites returns at least one row.
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }
}

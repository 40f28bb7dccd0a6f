package com.minovex.fs.services;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.minovex.fs.FSApp;
import com.minovex.fs.data.HttpHandler;
import com.minovex.fs.data.ItemState;
import com.minovex.fs.data.database.FsDatabaseHelper;
import com.minovex.fs.data.database.FsFavoritesDao;
import com.minovex.fs.data.parsers.GenreParser;
import com.minovex.fs.data.parsers.ItemDetailsParser;
import com.minovex.fs.data.parsers.PosterListParser;
import com.minovex.fs.data.parsers.QuickSearchParser;
import com.minovex.fs.data.parsers.ScreenshotParser;
import com.minovex.fs.data.parsers.ScriptInfoParser;
import com.minovex.fs.data.parsers.SearchResultParser;
import com.minovex.fs.data.parsers.SeriesListParser;
import com.minovex.fs.data.parsers.PopularSeriesParser;
import com.minovex.fs.data.parsers.TrailerParser;
import com.minovex.fs.data.parsers.VotesParser;
import com.minovex.fs.data.parsers.entities.QuickSearchItem;
import com.minovex.fs.data.parsers.entities.UserVotes;
import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.ItemListDetail;
import com.minovex.fs.entities.ItemsRef;
import com.minovex.fs.util.AppPrefs;
import com.minovex.fs.util.FsUrls;
import com.minovex.fs.util.ItemComparator;
import com.minovex.fs.util.UserAuth;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.NotFoundError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;
import com.minovex.video.utils.MediaUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FsItemClient extends FsApiService {
    /**
     * Upper bound for the random page, inclusive. Each empty random page lowers it by 10, and the
     * lower value stays for the life of this client.
     */
    private int maxRandomPage = 50;

    public FsItemClient(Context context) {
        super(context);
    }

    /**
     * A null URL or NotFoundError gives an empty list. For example "u/films" with sort "rating"
     * and page 2 requests "u/films/?sort=rating&view=list&page=2".
     */
    private ArrayList<Item> loadItemList(String url, String sort, int page)
            throws AccessDeniedError, NetworkError, ParseError {
        ArrayList<Item> result = new ArrayList<>();
        if (url != null) {
            if (!url.endsWith("/")) url += "/";
            url = String.format("%s?sort=%s&view=list&page=%s", url, sort, page);
            SeriesListParser parser = new SeriesListParser();
            try {
                fetchPage(url, parser);
                result = parser.getItems();
            } catch (NotFoundError notFoundError) {
            }
        }
        return result;
    }

    /**
     * Unlike loadItemList, returns null for a null URL or any failure, which is logged.
     */
    public ArrayList<Item> loadListing(String url) {
        ArrayList<Item> result = null;
        if (url != null) {
            if (!url.endsWith("/")) url += "/";
            url += "?view=list";
            try {
                PopularSeriesParser parser = new PopularSeriesParser();
                fetchPage(url, parser);
                result = parser.getItems();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        return result;
    }

    public ArrayList<Item> loadItems(String url, String sort, int page)
            throws AccessDeniedError, NetworkError, ParseError {
        return loadItemList(url, sort, page);
    }

    public UserVotes loadUserVotes(String itemUrl) throws AccessDeniedError, NetworkError, ParseError {
        String url = String.format("/item/user_votes/%s", FsUrls.extractItemId(itemUrl));
        VotesParser parser = new VotesParser();
        fetchPage(url, parser);
        return parser.getVotes();
    }

    /**
     * Query is URL-encoded and results are limited to 10.
     */
    public ArrayList<QuickSearchItem> searchQuick(String query) throws AccessDeniedError, NetworkError, ParseError {
        String url = String.format("/search.aspx?f=quick_search&section=video&subsection=&mod=section&search=%s&limit=10",
                MediaUtils.urlEncode(query));
        QuickSearchParser parser = new QuickSearchParser();
        fetchPage(url, parser);
        return parser.getItems();
    }

    /**
     * Tries the prefixed URL first. NotFoundError returns an empty list, and another RequestError
     * retries once with the relative path. Only a non-empty page 0 is saved as a recent query.
     */
    public ArrayList<Item> searchItems(String query, int page) throws AccessDeniedError, NetworkError, ParseError {
        SearchResultParser parser = new SearchResultParser();
        String url = String.format("%s/search.aspx?search=%s&page=%s", FSApp.getUrlPrefix(contextRef.get()), MediaUtils.urlEncode(query), page);
        try {
            fetchPage(url, parser);
        } catch (NotFoundError notFoundError) {
            return new ArrayList<>();
        } catch (RequestError requestError) {
            url = String.format("/search.aspx?search=%s&page=%s", MediaUtils.urlEncode(query), page);
            fetchPage(url, parser);
        }
        ArrayList<Item> items = parser.getItems();
        if (items != null && items.size() > 0 && page == 0 && contextRef.get() != null) {
            // Mode 1 is DATABASE_MODE_QUERIES. Authority and mode must match the suggestions
            // provider's setup.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(contextRef.get(), "dkc.video.fsbox.SuggestionsProvider", 1);
            suggestions.saveRecentQuery(query, null);
        }
        return items;
    }

    public ArrayList<ItemsRef> loadGenres(Category category) throws AccessDeniedError, NetworkError, ParseError {
        // Category URL plus "group/<genresMode>/", so the category URL must end with "/".
        String url = String.format("%sgroup/%s/", category.getUrl(), category.getGenresMode());
        GenreParser parser = new GenreParser();
        fetchPage(url, parser);
        return parser.getGenres();
    }

    /**
     * A genre URL replaces the category URL. For serials on page 0 with no genre and sort "rating"
     * or "popularity", the listing is put in front. Finished items are removed after merging, so
     * listing entries are filtered too.
     */
    public ArrayList<Item> loadCategoryItems(Category category, int page, String sort, ItemsRef genre) throws AccessDeniedError,
            NetworkError, ParseError {
        String url = category.getUrl();
        if (genre != null)
            url = genre.getUrl();
        ArrayList<Item> items = loadItems(url, sort, page);
        if (category.isSerials() && page == 0 && genre == null
                && (sort.equals("rating") || sort.equals("popularity"))) {
            ArrayList<Item> listed = loadListing(url);
            if (listed != null) {
                if (listed != null)
                    items.addAll(0, listed);
            }
        }
        removeFinished(items);
        return items;
    }

    /**
     * Filters in place and only when hiding finished items is enabled. The watched list is sorted
     * with the same comparator binarySearch uses, as binarySearch requires.
     */
    private <T extends Item> void removeFinished(ArrayList<T> items) {
        if (AppPrefs.isHideFinished(contextRef.get())) {
            FsFavoritesDao dao = new FsFavoritesDao(contextRef.get());
            Cursor watchedCursor = dao.getFsFavorites("finished", null, true);
            ArrayList<Item> watched = FsDatabaseHelper.cursorToItems(watchedCursor);
            watchedCursor.close();
            if (watched.size() > 0) {
                ItemComparator itemComparator = new ItemComparator();
                Collections.sort(watched, itemComparator);
                int idx = 0;
                while (idx < items.size()) {
                    int res = Collections.binarySearch(watched, items.get(idx), itemComparator);
                    if (res >= 0) {
                        items.remove(idx);
                        // Cancels the following increment so the element that shifted into this
                        // slot is checked next.
                        idx--;
                    }
                    idx++;
                }
            }
        }
    }

    /**
     * An empty name falls back to the view page's script info. Vote and trailer failures are
     * logged, not thrown. Related items load even when details are null.
     */
    public ItemState getItemDetails(String url) throws AccessDeniedError, NetworkError, ParseError {
        ItemDetailsParser parser = new ItemDetailsParser();
        fetchPage(url, parser);
        ItemState state = parser.buildResult();
        if (state.getDetails() != null) {
            if (TextUtils.isEmpty(state.getDetails().getName())) {
                ScriptInfoParser infoParser = new ScriptInfoParser();
                fetchPage(FsUrls.getViewUrl(contextRef.get(), url), infoParser);
                if (infoParser.hasResult())
                    state.setDetails(infoParser.getDetails());
            }
            Category category = FsUrls.findCategory(url);
            if (category != null)
                state.getDetails().setSubcategory(category.getName());
            if (state.getDetails().getUrl() == null || state.getDetails().getUrl().length() == 0)
                state.getDetails().setUrl(url);

            if (UserAuth.isLoggedIn(contextRef.get())) {
                try {
                    UserVotes votes = loadUserVotes(url);
                    if (votes != null && votes.item_status != null) {
                        // Any positive count counts as set.
                        state.getDetails().setInFavorites(votes.item_status.favorites > 0);
                        state.getDetails().setInDone(votes.item_status.finished > 0);
                        state.getDetails().setInFuture(votes.item_status.forlater > 0);
                        state.getDetails().setInProgress(votes.item_status.inprocess > 0);
                    }
                } catch (Exception e) {
                    Log.e("getItemDetails", "getUserVotes", e);
                    Crashlytics.logException(e);
                }
            }
            if (!TextUtils.isEmpty(state.getTrailerPageUrl())) {
                try {
                    TrailerParser trailerParser = new TrailerParser();
                    fetchPage(state.getTrailerPageUrl(), trailerParser);
                    if (trailerParser.hasResult()) {
                        URL trailerUrl = new URL(new URL(state.getTrailerPageUrl()), trailerParser.getTrailerUrl());
                        state.getDetails().setTrailerUrl(trailerUrl.toString());
                    }
                } catch (Exception e) {
                    Log.e("getItemDetails", "getUserVotes", e);
                    Crashlytics.logException(e);
                }
            }
        }
        state.setItems(new ItemListService(contextRef.get()).loadItems(url));
        return state;
    }

    public String getMirrorUrl() {
        String result = "http://fs.to";
        try {
            List<String> redirects = HttpHandler.create(contextRef.get()).getRedirectChain(result);
            if (redirects != null && redirects.size() > 0) {
                result = "http://" + Uri.parse(redirects.get(redirects.size() - 1)).getHost();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Picks a page from 0 to maxRandomPage inclusive; network, parse or access errors return null.
     * Starting at 50, empty pages step 50, 40, 30, 20, 10, so at most five fetches before
     * returning null.
     */
    public ItemListDetail loadRandomItem(String category) {
        ArrayList<ItemListDetail> items;
        String mode = AppPrefs.getRandomMood(contextRef.get());
        Random rand = new Random();
        int page = rand.nextInt(maxRandomPage + 1);
        String url = String.format("%s%s/?sort=popularity&view=detailed&page=%s", category, mode, page);
        url = FsUrls.makeAbsoluteUrl(contextRef.get(), url);
        PosterListParser parser = new PosterListParser();
        try {
            fetchPage(url, parser);

        } catch (NetworkError networkError) {
            return null;
        } catch (ParseError parseError) {
            return null;
        } catch (AccessDeniedError accessDeniedError) {
            return null;
        }
        items = parser.getItems();
        removeFinished(items);
        // nothing left on that page: retry within a smaller page range
        if (items.size() == 0 && maxRandomPage > 10) {
            maxRandomPage -= 10;
            return loadRandomItem(category);
        }
        return items.size() == 0 ? null : items.get(rand.nextInt(items.size()));
    }

    /**
     * Returns null on network, parse or access failure.
     */
    public ArrayList<String> loadScreenshots(String url) {
        url = FsUrls.makeAbsoluteUrl(contextRef.get(), url);
        ScreenshotParser parser = new ScreenshotParser();
        try {
            fetchPage(url, parser);
        } catch (NetworkError networkError) {
            return null;
        } catch (ParseError parseError) {
            return null;
        } catch (AccessDeniedError accessDeniedError) {
            return null;
        }
        return parser.getScreenshots();
    }
}

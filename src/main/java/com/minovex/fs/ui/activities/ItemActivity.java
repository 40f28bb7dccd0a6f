/*
 * Displays one catalogue item as a tabbed page: a description tab plus optional files,
 * alternative-videos and comments tabs, with favourites, sharing, cast and settings actions in the
 * options menu. The item URL and any cached details come from the saved state, the intent extras
 * or the intent's data URI. When no details are cached, a loader fetches them, and applyLoadedData
 * sets the tab flags before showDetails builds the tab adapter once. Once details exist, a KP film
 * id is taken from a local cache or found through KpFilmMatcher and stored; that id is then used
 * to fetch ratings that are pushed into the description tab. Tab fragments are found by their
 * fragment tag, and results from a player mark the chosen files as seen in the files tab.
 */
package com.minovex.fs.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.minovex.fs.FSApp;
import com.minovex.fs.data.ItemState;
import com.minovex.fs.data.database.FilmIdCache;
import com.minovex.fs.data.loaders.UserLoader;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.ItemDetails;
import com.minovex.fs.entities.PlayList;
import com.minovex.fs.entities.VideoFile;
import com.minovex.fs.services.FavoritesSyncService;
import com.minovex.fs.services.KpFilmMatcher;
import com.minovex.fs.services.WatchlistManager;
import com.minovex.fs.ui.adapters.TabInfo;
import com.minovex.fs.ui.adapters.TabsPagerAdapter;
import com.minovex.fs.ui.details.CommentsFragment;
import com.minovex.fs.ui.details.FilesFragment;
import com.minovex.fs.ui.details.VideoDetailsFragment;
import com.minovex.fs.ui.details.VideoListFragment;
import com.minovex.fs.util.AppPrefs;
import com.minovex.fs.util.CastHelper;
import com.minovex.fs.util.CategoryUtils;
import com.minovex.fs.util.FsUrls;
import com.minovex.fs.util.InterstitialAdController;
import com.minovex.fs.util.ItemMenuHelper;
import com.minovex.fs.util.UserAuth;
import com.minovex.fs.util.VideoWatchManager;
import com.minovex.video.entities.ApiResponse;
import com.minovex.video.utils.DeviceInfo;
import com.minovex.video.utils.UiUtils;
import com.minovex.video.utils.players.BasePlayer;
import com.minovex.video.utils.players.results.PlayerSettings;
import com.minovex.video.utils.players.results.ResultParser;
import com.heyzap.sdk.ads.HeyzapAds;

import dkc.video.fsbox.R;
import dkc.video.services.kp.KPFilm;
import dkc.video.services.kp.KPRatings;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.app.AppObservable;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public class ItemActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<ApiResponse<ItemState>> {
    /**
     * Created in onCreate and destroyed in onDestroy. It is also asked to show an ad after the
     * user returns from a player.
     */
    private InterstitialAdController adController;

    /**
     * Set by restoreState. It is used as the loader's address, the tab argument and, converted to
     * absolute form, the shared and opened link.
     */
    private String itemUrl = null;
    /**
     * Null until the details are restored or loaded. Every favourite, sharing and sync action does
     * nothing while it is null.
     */
    private ItemDetails details = null;
    private ArrayList<Item> relatedItems = new ArrayList<Item>();

    /**
     * These flags decide which optional tabs populateTabs adds and whether the tab strip is shown
     * at all.
     */
    private boolean showFiles = false;
    private boolean showComments = false;
    private boolean showAlterVideos = false;

    private PagerSlidingTabStrip tabStrip = null;
    private ViewPager viewPager = null;
    /**
     * Built only once, in showDetails, when details first become available. A non-null value is
     * what the back, result and ratings handlers check before they look up tab fragments.
     */
    private TabsPagerAdapter tabAdapter = null;
    /**
     * With online favourites off, this mirrors the local watchlist. With them on,
     * updateFavoriteMenu recomputes it from the favourites, future and in-progress lists.
     */
    boolean isFavorite = false;

    /**
     * Both start empty, so they can be unsubscribed before any request has been made, as onDestroy
     * and the lookup methods do.
     */
    private Subscription filmSubscription = Subscriptions.empty();
    private Subscription ratingsSubscription = Subscriptions.empty();

    @Override
    protected int getLayoutId() {
        return R.layout.item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DeviceInfo.isLollipopOrNewer()) {
            getSupportActionBar().setElevation(0.0F);
        }

        // Must run before the view setup below, because it fills itemUrl, details and the tab
        // flags that those steps read.
        restoreState(savedInstanceState);

        viewPager = findViewById(R.id.awesomepager);
        if (tabAdapter != null) {
            viewPager.setAdapter(tabAdapter);
            initTabStrip();
        }
        // If details were restored from state or extras, no network load is needed. Otherwise
        // loader 0 fetches them, and the progress bar stays visible until a result arrives.
        if (details == null) {
            setProgressHidden(false);
            getSupportLoaderManager().initLoader(0, null, this);
        } else {
            setProgressHidden(true);
            showDetails(details);
        }

        adController = new InterstitialAdController(this);
        adController.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adController != null) {
            adController.destroy();
        }
        // Cancels any pending KP lookups when the activity goes away.
        ratingsSubscription.unsubscribe();
        filmSubscription.unsubscribe();
    }

    /**
     * Saved state takes priority over intent extras. A non-empty data URI on the intent then
     * overwrites itemUrl in whichever bundle is used, after rewriting /view/ to /item/; for
     * example, .../view/abc becomes .../item/abc.
     */
    private void restoreState(Bundle savedInstanceState) {
        Bundle extras = savedInstanceState;
        if (extras == null && getIntent() != null) {
            extras = getIntent().getExtras();
        }
        if (getIntent() != null) {
            String intentUrl = getIntent().getDataString();
            if (intentUrl != null && intentUrl.length() > 0) {
                intentUrl = intentUrl.replace("/view/", "/item/");
                // The intent had a data URI but no extras, so a new bundle carries the URL.
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putString("itemUrl", intentUrl);
            }
        }

        if (extras != null) {
            itemUrl = extras.getString("itemUrl");
            // Old fs.ua links are mapped to the fs.to domain
            if (itemUrl != null && itemUrl.startsWith("http://fs.ua")) {
                itemUrl = itemUrl.replace("http://fs.ua", "http://fs.to");
            }

            showAlterVideos = extras.getBoolean("showAlterVideos", false);
            showFiles = extras.getBoolean("showFiles", false);
            showComments = extras.getBoolean("showComments", false);
            isFavorite = extras.getBoolean("favorite", false);

            // Both casts give null when the keys are absent. Null details make onCreate start the
            // loader.
            details = (ItemDetails) extras.getSerializable("itemObj");
            relatedItems = (ArrayList<Item>) extras.getSerializable("relatedItems");

            // The last playlist goes back into the app-wide watch manager, so playback state
            // survives recreation.
            VideoWatchManager manager = ((FSApp) getApplication()).getWatchManager();
            if (manager != null) {
                PlayList savedPlayList = (PlayList) extras.getSerializable("LastPlayVideos");
                if (savedPlayList != null) {
                    manager.setPlayList(savedPlayList);
                }
            }
        }
    }

    /**
     * Overwrites the details URL with itemUrl and recomputes isFavorite from the local watchlist.
     * Only the first call with non-null details creates the adapter and tabs; later calls only
     * refresh the title, the subtitle and the menu.
     */
    private void showDetails(ItemDetails details) {
        if (details != null) {
            details.setUrl(itemUrl);
            getSupportActionBar().setTitle(details.getName());
            if (!TextUtils.isEmpty(details.getOriginalName())) {
                getSupportActionBar().setSubtitle(details.getOriginalName());
            }

            isFavorite = new WatchlistManager(this).containsItem(details.toItem());
            // Forces onPrepareOptionsMenu to run again so the star reflects the new state.
            supportInvalidateOptionsMenu();

            if (tabAdapter == null) {
                tabAdapter = new TabsPagerAdapter(this, getSupportFragmentManager());
                viewPager.setAdapter(tabAdapter);
                populateTabs();
                initTabStrip();
            }
        }
    }

    private void initTabStrip() {
        tabStrip = findViewById(R.id.tabs);
        if (DeviceInfo.isLollipopOrNewer()) {
            tabStrip.setElevation(1.0f);
        }
        tabStrip.setViewPager(viewPager);
        // With only the description tab, the strip is hidden: all three flags false gives GONE.
        tabStrip.setVisibility(showFiles || showComments || showAlterVideos ? View.VISIBLE : View.GONE);
        tabStrip.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    /**
     * Tabs are added in the order description, files, videos, comments, and each optional tab only
     * when its flag is set. The description tab is therefore always at index 0, which showRatings
     * and onBackPressed rely on. The same Bundle instance is handed to every TabInfo.
     */
    private void populateTabs() {
        Bundle arguments = new Bundle();
        arguments.putString("itemUrl", details.getUrl());

        ArrayList<TabInfo> items = new ArrayList<TabInfo>();
        items.add(new TabInfo("desc", getString(R.string.tab_desc), VideoDetailsFragment.class, arguments));
        if (showFiles) {
            items.add(new TabInfo("files", getString(R.string.tab_files), FilesFragment.class, arguments));
        }
        if (showAlterVideos) {
            // The details object is put into the shared bundle only when the videos tab is
            // included.
            arguments.putSerializable("item", details);
            items.add(new TabInfo("videos", getString(R.string.alt_video_tab), VideoListFragment.class, arguments));
        }
        if (showComments) {
            items.add(new TabInfo("comments", getString(R.string.tab_comments), CommentsFragment.class, arguments));
        }

        tabAdapter.setItems(items);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys mirror the ones restoreState reads, so recreation can skip the network load
        // when details were saved.
        if (itemUrl != null) {
            outState.putString("itemUrl", itemUrl);
        }
        if (details != null) {
            outState.putSerializable("itemObj", details);
        }
        outState.putBoolean("showAlterVideos", showAlterVideos);
        outState.putBoolean("showFiles", showFiles);
        outState.putBoolean("showComments", showComments);
        outState.putBoolean("favorite", isFavorite);
        outState.putSerializable("relatedItems", getRelatedItems());

        VideoWatchManager manager = ((FSApp) getApplication()).getWatchManager();
        if (manager != null && manager.getPlayList() != null) {
            outState.putSerializable("LastPlayVideos", manager.getPlayList());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.item_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each supportInvalidateOptionsMenu call in this class, so the favourite
        // and cast entries are rebuilt from current state.
        ItemMenuHelper.setupMoreMenu(this, menu);
        updateFavoriteMenu(menu);
        CastHelper.updateCastMenuItem(menu, getApplicationContext());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * With online favourites on, the four-list submenu is shown. The star is filled when the item
     * is in favourites, future or in-progress; finished alone leaves it outlined. Otherwise the
     * group is hidden and the star follows the isFavorite field.
     */
    private void updateFavoriteMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_addToFavs);
        if (details != null) {
            if (AppPrefs.isOnlineFavsEnabled(getApplicationContext())) {
                isFavorite = details.isInFavorites() || details.isInFuture() || details.isInProgress();
                item.getSubMenu().setGroupVisible(R.id.menu_fav_group, true);
                item.getSubMenu().findItem(R.id.menu_fav_favorites).setChecked(details.isInFavorites());
                item.getSubMenu().findItem(R.id.menu_fav_forlater).setChecked(details.isInFuture());
                item.getSubMenu().findItem(R.id.menu_fav_finished).setChecked(details.isInDone());
                item.getSubMenu().findItem(R.id.menu_fav_inprocess).setChecked(details.isInProgress());
            } else {
                item.getSubMenu().setGroupVisible(R.id.menu_fav_group, false);
            }
        } else {
            item.getSubMenu().setGroupVisible(R.id.menu_fav_group, false);
        }
        item.setIcon(isFavorite ? R.drawable.ic_action_star : R.drawable.ic_action_star_outline);
        item.setTitle(isFavorite ? R.string.menu_removeFromFavs : R.string.menu_addToFavs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks the item as handled. Only the online-favourites branch and the default branch
        // change it.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                FSApp.openHome(this);
                break;
            case R.id.menu_vcast:
                CastHelper.toggleCast(getApplicationContext());
                supportInvalidateOptionsMenu();
                break;
            case R.id.menu_addToFavs:
                if (details == null) {
                    break;
                }

                if (AppPrefs.isOnlineFavsEnabled(getApplicationContext())) {
                    // The submenu with the online lists is shown instead
                    result = false;
                } else {
                    toggleFavorite();
                }
                break;
            // isChecked() still holds the state before the tap, so !isChecked() is the new state.
            // The local flag and a sync request are both set, then the menu is rebuilt from
            // details.
            case R.id.menu_fav_favorites:
                if (details != null) {
                    details.setInFavorites(!item.isChecked());
                    syncFavorite(!item.isChecked(), "favorites");
                    supportInvalidateOptionsMenu();
                }
                break;
            case R.id.menu_fav_forlater:
                if (details != null) {
                    details.setInFuture(!item.isChecked());
                    syncFavorite(!item.isChecked(), "forlater");
                    supportInvalidateOptionsMenu();
                }
                break;
            // In-progress and finished exclude each other here. A tap on either one clears the
            // other flag if it is set and queues its removal, so this menu does not leave both
            // checked.
            case R.id.menu_fav_inprocess:
                if (details != null) {
                    details.setInProgress(!item.isChecked());
                    syncFavorite(!item.isChecked(), "inprocess");
                    if (details.isInDone()) {
                        syncFavorite(false, "finished");
                        details.setInDone(false);
                    }
                    supportInvalidateOptionsMenu();
                }
                break;
            case R.id.menu_fav_finished:
                if (details != null) {
                    details.setInDone(!item.isChecked());
                    syncFavorite(!item.isChecked(), "finished");
                    if (details.isInProgress()) {
                        details.setInProgress(false);
                        syncFavorite(false, "inprocess");
                    }
                    supportInvalidateOptionsMenu();
                }
                break;
            case R.id.menu_share:
                if (details == null) {
                    break;
                }

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, details.getName());
                // itemUrl may be relative, so the shared text is its absolute form.
                intent.putExtra(android.content.Intent.EXTRA_TEXT, FsUrls.makeAbsoluteUrl(getApplicationContext(), itemUrl));
                startActivity(Intent.createChooser(intent, getString(R.string.menu_share)));
                break;
            case R.id.open_fsto:
                UiUtils.openUrl(this, FsUrls.makeAbsoluteUrl(this, itemUrl));
                break;
            case R.id.menu_settings:
                FSApp.openPrefs(this);
                break;
            default:
                // The helper handles the extra menu entries first. Anything it does not claim goes
                // to the base class.
                if (!ItemMenuHelper.onMoreMenuItemSelected(this, item)) {
                    result = super.onOptionsItemSelected(item);
                }
        }
        return result;
    }

    /**
     * Queues an insert or delete of the item in the named online section. The callers set the
     * matching local flag on details themselves.
     */
    private void syncFavorite(boolean addTo, String section) {
        if (details != null) {
            if (addTo) {
                FavoritesSyncService.requestInsert(getApplicationContext(), section, details.toItem());
            } else {
                FavoritesSyncService.requestDelete(getApplicationContext(), section, details.toItem());
            }
        }
    }

    /**
     * The local-only favourites path. It flips isFavorite, updates the watchlist to match,
     * refreshes the menu and records an event with the item name and subcategory.
     */
    private void toggleFavorite() {
        if (details != null) {
            isFavorite = !isFavorite;
            if (isFavorite) {
                new WatchlistManager(this).addItem(details.toItem());
            } else {
                new WatchlistManager(this).removeItem(details.toItem());
            }
            supportInvalidateOptionsMenu();
            trackEvent(isFavorite ? "addToFavorites" : "delFavorite", details.getName(), details.getSubcategory());
        }
    }

    @Override
    public void onBackPressed() {
        // If the ad SDK reports that it handled back, nothing else runs.
        if (HeyzapAds.onBackPressed()) {
            return;
        }

        if (tabAdapter != null) {
            Fragment fragment = getTabFragment(viewPager.getCurrentItem());
            // A false result from the files tab stops back handling here; true lets it continue.
            if (fragment instanceof FilesFragment) {
                FilesFragment filesFragment = (FilesFragment) fragment;
                if (filesFragment != null && !filesFragment.onBackPressed()) {
                    return;
                }
            }

            // From any later tab, back first jumps to the description tab. The activity closes
            // only from tab 0 or when no tabs exist.
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(0);
                return;
            }
        }
        super.onBackPressed();
    }

    public ItemDetails getItemDetails() {
        return details;
    }

    @Override
    public Loader<ApiResponse<ItemState>> onCreateLoader(int id, Bundle args) {
        // The args are ignored. The URL comes from the itemUrl field that restoreState filled.
        return new UserLoader(getApplicationContext(), itemUrl);
    }

    @Override
    public void onLoadFinished(Loader<ApiResponse<ItemState>> loader, ApiResponse<ItemState> response) {
        if (response != null) {
            // Only code 200 applies the data; any other code shows an error and hides the progress
            // bar. A null response changes nothing, so the progress bar stays visible.
            if (response.getCode() == 200) {
                applyLoadedData(response.getData());
            } else {
                UiUtils.showErrorForCode(this, response.getCode());
                setProgressHidden(true);
            }
        }
    }

    /**
     * Sets the tab flags before calling showDetails so that populateTabs sees them. The files tab
     * is forced on in the plus version when the user is logged in or the URL is a film or cartoon.
     * Alternative videos need both the preference and a film or cartoon URL.
     */
    private void applyLoadedData(ItemState state) {
        if (state != null) {
            details = state.getDetails();
            showFiles = state.isFilesAvailable();
            showComments = state.hasUserFeedback();

            if (AppPrefs.isVersionPlus(getApplicationContext()) &&
                    (UserAuth.isLoggedIn(getApplicationContext()) ||
                            CategoryUtils.isFilmOrCartoonUrl(details.getUrl()))) {
                showFiles = true;
            }

            showAlterVideos = AppPrefs.isAlternativeVideoEnabled(getApplicationContext()) &&
                    CategoryUtils.isFilmOrCartoonUrl(details.getUrl());
            relatedItems = state.getItems();

            setProgressHidden(true);
            showDetails(state.getDetails());
            if (details != null) {
                // The KP lookup starts only once details are present.
                searchFilmInKP(details);
            }
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onLoaderReset(Loader<ApiResponse<ItemState>> loader) {
        setProgressHidden(true);
    }

    public void setProgressHidden(boolean hidden) {
        findViewById(R.id.progressbar).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public ArrayList<Item> getRelatedItems() {
        return relatedItems;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is handed to createPlayer to get a player object. Only players that
        // implement ResultParser can turn the returned intent into settings.
        if (data != null) {
            BasePlayer player = BasePlayer.createPlayer(requestCode, this);
            if (player != null && player instanceof ResultParser) {
                PlayerSettings settings = ((ResultParser) player).parse(resultCode, data);
                if (settings != null) {
                    applyVideoChoice(settings);
                }
            }
        }

        // After a player returns, an interstitial may be shown on devices that need remote control
        // or when the videos tab is current.
        if (viewPager != null) {
            Fragment fragment = getTabFragment(viewPager.getCurrentItem());
            if (adController != null &&
                    (DeviceInfo.needsRemoteControl(getApplicationContext()) || fragment instanceof VideoListFragment)) {
                adController.showAdIfNeeded();
            }
        }
    }

    // Tag under which the pager adapter registers the fragment of a page
    private Fragment getTabFragment(int position) {
        // Gives null when that page's fragment does not exist yet, for example a tab that has
        // never been built.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.awesomepager + ":" + position);
    }

    /**
     * Asks the watch manager which files the chosen settings cover and marks them seen. This
     * happens only when the files tab is the current page.
     */
    private void applyVideoChoice(PlayerSettings settings) {
        if (tabAdapter != null) {
            VideoWatchManager manager = ((FSApp) getApplication()).getWatchManager();
            if (manager != null && details != null) {
                ArrayList<VideoFile> files = manager.getFilesToPlay(details.toItem(), settings);
                Fragment fragment = getTabFragment(viewPager.getCurrentItem());
                if (fragment != null && fragment instanceof FilesFragment) {
                    ((FilesFragment) fragment).markSeen(files);
                }
            }
        }
    }

    /**
     * Ratings go to tab 0, which populateTabs always makes the description tab. Nothing happens if
     * that fragment does not exist yet.
     */
    private void showRatings(KPRatings ratings) {
        if (tabAdapter != null && ratings != null) {
            Fragment fragment = getTabFragment(0);
            if (fragment != null && fragment instanceof VideoDetailsFragment) {
                ((VideoDetailsFragment) fragment).setRatings(ratings);
            }
        }
    }

    /**
     * Only films, cartoons and serials are looked up. A cached id skips the search. Otherwise the
     * matcher's last emitted film is kept, then saved and used for ratings when the stream
     * completes.
     */
    private void searchFilmInKP(final ItemDetails itemDetails) {
        filmSubscription.unsubscribe();
        if (!CategoryUtils.isFilmOrCartoonUrl(itemDetails.getUrl()) &&
                !CategoryUtils.isSerialUrl(itemDetails.getUrl())) {
            return;
        }

        String filmId = new FilmIdCache(getApplicationContext()).getKpId(details.toItem());
        if (!TextUtils.isEmpty(filmId)) {
            loadKPRatings(filmId);
        } else {
            filmSubscription = AppObservable.bindActivity(this,
                new KpFilmMatcher().searchFilm(itemDetails.toItem(), getApplicationContext()))
                    .subscribe(new Subscriber<KPFilm>() {
                        // Only the last onNext value is kept. With no emission, onCompleted passes
                        // null, which saveFilmInfo ignores.
                        KPFilm film = null;

                        @Override
                        public void onCompleted() {
                            saveFilmInfo(film);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged, and no ratings are shown.
                            Log.e("searchFilmInKP", itemDetails.getName(), e);
                        }

                        @Override
                        public void onNext(KPFilm result) {
                            film = result;
                        }
                    });
        }
    }

    private void saveFilmInfo(KPFilm film) {
        // A match without an id is not cached, so the next opening of the item searches again.
        if (film == null || TextUtils.isEmpty(film.id)) {
            return;
        }
        new FilmIdCache(getApplicationContext()).setKpId(details.toItem(), film.id);
        loadKPRatings(film.id);
    }

    private void loadKPRatings(final String filmId) {
        // Cancels any earlier ratings request so only the latest one reaches showRatings.
        ratingsSubscription.unsubscribe();
        ratingsSubscription = AppObservable.bindActivity(this, new KpFilmMatcher().searchRatings(filmId, getApplicationContext()))
                .subscribe(new Subscriber<KPRatings>() {
                    // Stays null if nothing was emitted, in which case showRatings does nothing.
                    KPRatings ratings = null;

                    @Override
                    public void onCompleted() {
                        showRatings(ratings);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getKPRatings", filmId, e);
                    }

                    @Override
                    public void onNext(KPRatings result) {
                        ratings = result;
                    }
                });
    }
}

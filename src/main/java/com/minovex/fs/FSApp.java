/*
 * Sets up process-wide state when the app starts: crash reporting, the category tables, analytics,
 * the stored locale, ad flags, the image loader and a watch manager. It also offers static helpers
 * that build intents to move between screens. The category arrays are static and built once in
 * onCreate through initialize, so getCategories and getFavCategories return null before that.
 * Their contents depend on the root URL host read from AppPrefs at that moment. openHomeCategory
 * records the chosen category so that openLastHomeCategory can restore it later.
 */
package com.minovex.fs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.FavCategory;
import com.minovex.fs.entities.ItemDetails;
import com.minovex.fs.entities.ItemsRef;
import com.minovex.fs.ui.activities.About;
import com.minovex.fs.ui.activities.FavoritesActivity;
import com.minovex.fs.ui.activities.FilteredItemsActivity;
import com.minovex.fs.ui.activities.HomeActivity;
import com.minovex.fs.ui.activities.ImagePagerActivity;
import com.minovex.fs.ui.activities.ItemActivity;
import com.minovex.fs.ui.activities.Prefs;
import com.minovex.fs.util.AppPrefs;
import com.minovex.fs.util.CategoryUtils;
import com.minovex.fs.util.LocaleUtils;
import com.minovex.fs.util.UrlUtils;
import com.minovex.fs.util.VideoWatchManager;
import com.minovex.video.utils.PrefsUtils;
import com.minovex.video.utils.StringUtils;
import com.minovex.video.utils.UiUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dkc.video.fsbox.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FSApp extends Application {
	
	/**
	 * Built by createCategories during onCreate and null until then; being static, every caller
	 * shares the same array.
	 */
	private static Category[] categories = null;
	/**
	 * Built by createFavCategories during onCreate and null until then.
	 */
	private static FavCategory[] favCategories = null;
	
	/**
	 * Created last in onCreate, so getWatchManager returns null if called earlier.
	 */
	private VideoWatchManager watchManager;
	/**
	 * Created lazily by getTracker while holding the instance lock.
	 */
	private Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		Crashlytics.start(this);
        // Builds the static category tables; createCategories reads the current root URL, so the
        // host-dependent entries reflect the preference as it was at launch.
        initialize();
		
		//Flurry initialization
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        LocaleUtils.applyStoredLocale(getApplicationContext());

		// If the named package is installed or the show_blocked preference is set, both flags are
		// stored as true; nothing here sets them back to false, so they stay on in later launches
		// even after the condition stops holding.
		if (StringUtils.isAppInstalled("dkc.video.noad", getApplicationContext())
            || PrefsUtils.getBoolean2(getApplicationContext(), "show_blocked", false)) {
			PrefsUtils.putBoolean(getApplicationContext(), "hide_ad", true);
			PrefsUtils.putBoolean(getApplicationContext(), "is_version_plus", true);
		}

	    initImageLoader();

        watchManager = new VideoWatchManager(getApplicationContext());
	}
	
	private void initImageLoader() {
		// Five threads load images that are not yet cached, while a single thread serves images
		// already in the cache.
		ExecutorService executorService = Executors.newFixedThreadPool(5);
		ExecutorService executor = Executors.newSingleThreadExecutor();

		int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
        .getMemoryClass();
		// The memory class is in megabytes and the cache gets one eighth of it; for example, a
		// memory class of 64 gives 1024*1024*64/8 bytes, which is 8 MB.
		int memCacheSize = 1024 * 1024 * memClass / 8;
		
		// Defaults for every display call: a transparent placeholder while loading, RGB_565
		// bitmaps at 2 bytes per pixel with no alpha, downsampling by an integer factor, and
		// caching both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(android.R.color.transparent)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.taskExecutor(executorService)
		.taskExecutorForCachedImages(executor)
		.memoryCache(new LruMemoryCache(memCacheSize))
		.diskCacheSize(50 * 1024 * 1024)
		.imageDownloader(new BaseImageDownloader(FSApp.this, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
		.defaultDisplayImageOptions(options)
		.build();
		
		// ImageLoader is a singleton; init must run before any display call elsewhere in the app.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Does nothing when either argument is null. Otherwise it passes the category id and the
	 * filter object as extras, which the compiler only allows if ItemsRef is Serializable or
	 * Parcelable.
	 */
	public static void openFilteredItems(Activity activity, ItemsRef ref, Category cat) {
		if (cat == null || ref == null) return;
		Intent intent = new Intent(activity, FilteredItemsActivity.class);
		intent.putExtra("category", cat.getId());
		intent.putExtra("filter", ref);
		activity.startActivity(intent);
	}
	
	public static void openLastHomeCategory(Context c) {
		// Falls back to the default category id when no last category has been stored.
		openHomeCategory(c, PrefsUtils.getInt(c, "last_home_cat", CategoryUtils.getDefaultCategoryId(c)));
	}
	
	public static void openHome(Context c) {
		openHomeCategory(c, CategoryUtils.getDefaultCategoryId(c));
	}

	public static void openHomeCategory(Context c, int categoriId) {
		// Id 112 is the news entry added in createCategories; it leaves for openLiveNews and,
		// unlike every other id, is never saved as last_home_cat.
		if (categoriId == 112) {
			openLiveNews(c);
		} else {
			PrefsUtils.putInt(c, "last_home_cat", categoriId);
			Intent intent = new Intent(c, HomeActivity.class);
			// Favorites (id 10) opens FavoritesActivity only when both preferences are on. That
			// intent gets no task flags, so it stacks on the current task, whereas HomeActivity
			// replaces the whole task.
			if (categoriId == 10 && AppPrefs.isSortFavorites(c) && AppPrefs.isOnlineFavsEnabled(c)) {
				intent = new Intent(c, FavoritesActivity.class);
			} else {
				// NEW_TASK together with CLEAR_TASK wipes the back stack so that Home becomes the
				// root; NEW_TASK also lets a non-Activity Context start it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			intent.putExtra("category", categoriId);
			c.startActivity(intent);		
		}
	}
	
	public static void openPrefs(Context context) {
		Intent intent = new Intent(context, Prefs.class);
		context.startActivity(intent);
	}
	
	public static void openAbout(Context context) {
		Intent intent = new Intent(context, About.class);
		context.startActivity(intent);
	}
	
	public static Category[] getCategories() {
		return categories;
	}
	
	public static FavCategory[] getFavCategories() {
		return favCategories;
	}
	
	/**
	 * Public, but called from onCreate; calling it again rebuilds both arrays from the current
	 * host and resources.
	 */
	public void initialize() {
		createCategories();
		createFavCategories();
	}
	
	private void createFavCategories() {
		favCategories = new FavCategory[] {
			new FavCategory(1, this.getString(R.string.fav_inprocess), "inprocess"),
			new FavCategory(2, this.getString(R.string.fav_recommended), "recommended"),
			new FavCategory(3, this.getString(R.string.fav_favorites), "favorites"),
			new FavCategory(4, this.getString(R.string.fav_forlater), "forlater"),
			new FavCategory(5, this.getString(R.string.fav_finished), "finished")
		};
	}
	
	/**
	 * Plain substring checks on the stored root URL; a URL that contains neither host makes both
	 * checks false.
	 */
	public static boolean isCxzHost(Context context) {
		return (AppPrefs.getCurrentRootUrl(context).contains("cxz.to"));
	}

	public static boolean isFsHost(Context context) {
		return (AppPrefs.getCurrentRootUrl(context).contains("fs.to"));
	}
	
	/**
	 * Only the cxz.to host gets no prefix; every other host uses /video, so the films path becomes
	 * /video/films/ rather than /films/.
	 */
	public static String getUrlPrefix(Context context) {
		if (isCxzHost(context)) {
			return "";
		} else return "/video";
	}
	
	private void createCategories() {
		// Clips, concerts and news are added only on fs.to hosts.
		boolean isFs = isFsHost(getApplicationContext());
		ArrayList<Category> list = new ArrayList<Category>();
		String urlPrefix = getUrlPrefix(getApplicationContext());
		// The second argument is list.size() at the moment of each call, which gives the entry its
		// index in the final array. Skipping the fs-only entries shifts later indices while the
		// ids stay fixed: favorites (id 10) sits at index 6 on cxz.to but at index 8 on fs.to.
		list.add(new Category(0, list.size(), this.getString(R.string.category_popular), 
			urlPrefix + "/", R.drawable.ic_popcorn));
		list.add(new Category(1, list.size(), this.getString(R.string.category_films), 
			urlPrefix + "/films/", R.drawable.ic_action_movie, "film_genre", "year", true));
		list.add(new Category(2, list.size(), this.getString(R.string.category_serials),
			urlPrefix + "/serials/", R.drawable.ic_tv, "genre", "show_start", true));
		list.add(new Category(3, list.size(), this.getString(R.string.category_cartoons),
			urlPrefix + "/cartoons/", R.drawable.ic_rabbit, "cartoon_genre", "year", true));
		list.add(new Category(4, list.size(), this.getString(R.string.category_cartoonserials), 
			 urlPrefix + "/cartoonserials/", R.drawable.ic_coach, "genre", "show_start", true));
		list.add(new Category(5, list.size(), this.getString(R.string.category_tvshow), 
			 urlPrefix + "/tvshow/", R.drawable.ic_setelite, "tv_genre", "show_start", false));
		if (isFs) 
		list.add(new Category(6, list.size(), this.getString(R.string.category_clips), 
			 urlPrefix + "/clips/", R.drawable.ic_mic, "music_genre", "year", false));
		if (isFs) 
		list.add(new Category(7, list.size(), this.getString(R.string.category_concerts), 
			 urlPrefix + "/concerts/", R.drawable.ic_guitar, "music_genre", "year", false));
		
		// Favorites, history and random use bare keys with no URL prefix instead of site paths.
		list.add(new Category(10, list.size(), this.getString(R.string.category_favorites), "favorites", R.drawable.ic_action_favs));		
		list.add(new Category(9, list.size(), this.getString(R.string.category_history), "history", R.drawable.ic_video));
		list.add(new Category(911, list.size(), this.getString(R.string.category_random), 
			"random", R.drawable.ic_action_shuffle));
		if (isFs) 
		list.add(new Category(112, list.size(), this.getString(R.string.category_news), 
			 "news", R.drawable.ic_action_news));
		
		// Copies the list into an array of exact size, so the static field holds only the added
		// entries.
		categories = new Category[list.size()];
		list.toArray(categories);
	}

	public static void openDonate(Context context) {
		// Turns the donate dialog off before the page is opened.
		AppPrefs.setShowDonateDialog(context, false);
		UiUtils.openUrl(context, "http://appdev.example/donate");
	}

	public static void openLiveNews(Context context) {
		// Launches the named package if it is installed, otherwise opens a web page.
		if (StringUtils.isAppInstalled("dkc.video.uatv", context)) {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage("dkc.video.uatv");
			context.startActivity(intent);
		} else {
			UiUtils.openUrl(context, "http://appdev.example/live_news");
		}
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the stored locale after any change that carries a locale, so the app keeps its
		// stored language instead of the new one.
		if (newConfig.locale != null) {
			LocaleUtils.applyStoredLocale(this);
		}
	}

	public static boolean isAutohideMenu(Context context) {
		boolean isTabletLayout = context.getResources().getBoolean(R.bool.large_layout);
		boolean isLandscape = UiUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
		// The menu auto-hides on non-tablet layouts or in portrait; on a large layout in landscape
		// it hides only when autohide_menu_large is set.
		return !isTabletLayout || !isLandscape ||
			PrefsUtils.getBoolean2(context, "autohide_menu_large", false);
	}

	public static void openNoAdDownload(Context context) {
		UiUtils.openUrl(context, context.getString(R.string.NOAD_DOWNLOAD_URL));
	}

	/**
	 * Synchronized so that concurrent first calls create only one tracker.
	 */
	synchronized public Tracker getTracker() {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
		}
		return tracker;
	}

	public static void openItem(Activity activity, View source, String url) {
		final Intent intent = new Intent();
		intent.setClass(activity, ItemActivity.class);
		intent.putExtra("itemUrl", url);

		activity.startActivity(intent);
	}

	/**
	 * Does nothing without an item or an image list. Each image URL is rewritten by
	 * replaceParentSegment with argument 1, and imagePosition is passed on unchecked as the
	 * starting page.
	 */
	public static void openImagePager(Context c, ItemDetails item, int imagePosition) {
		if (item != null && item.getImages() != null) {
			// toArray into an array of exact size returns that same array, so rewriting the
			// entries in place leaves the item's list unchanged.
			String[] tmp = new String[item.getImages().size()];
			String[] images = item.getImages().toArray(tmp);
			for (int i = 0; i < images.length; i++) {
				images[i] = UrlUtils.replaceParentSegment(images[i], 1);
			}
			Intent intent = new Intent(c, ImagePagerActivity.class);
			intent.putExtra("title", item.getName());
			intent.putExtra("IMAGES", images);
			intent.putExtra("IMAGE_POSITION", imagePosition);
			c.startActivity(intent);
		}
	}

	public VideoWatchManager getWatchManager() {
		return watchManager;
	}
}

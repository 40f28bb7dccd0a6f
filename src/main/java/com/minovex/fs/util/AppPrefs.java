/*
 * Static accessors for the app's stored settings, each reading or writing one preference key
 * through PrefsUtils with a fixed default. Several getters combine keys: online favorites need a
 * logged-in user, hiding finished items needs online favorites, and the proxy counts as on only
 * with an address and a positive port. isDnsBlockHackEnabled depends on the stored root URL, which
 * FsUrls uses to build absolute links.
 */
package com.minovex.fs.util;

import android.content.Context;
import android.text.TextUtils;

import com.minovex.video.utils.PrefsUtils;
import com.minovex.video.utils.StringUtils;

public class AppPrefs {
    public static boolean isPlaylistEnabled(Context context) {
        return PrefsUtils.getBoolean2(context, "enable_playlist", false);
    }

    public static String getItemsSort(Context context) {
        return PrefsUtils.getString(context, "SETTINGS_ITEMS_SORT", "trend");
    }

    public static void setItemsSort(Context context, String sortId) {
        PrefsUtils.putString(context, "SETTINGS_ITEMS_SORT", sortId);
    }

    public static boolean isCategoryShowcaseShown(Context context) {
        return PrefsUtils.getBoolean2(context, "STATE_CATEGORY_SHOWCASE_SHOWN", false);
    }

    public static void setCategoryShowcaseShown(Context context, boolean value) {
        PrefsUtils.putBoolean(context, "STATE_CATEGORY_SHOWCASE_SHOWN", value);
    }

    public static boolean isFavCategoryShowcaseShown(Context context) {
        return PrefsUtils.getBoolean2(context, "STATE_FAVCATEGORY_SHOWCASE_SHOWN", false);
    }

    public static void setFavCategoryShowcaseShown(Context context, boolean value) {
        PrefsUtils.putBoolean(context, "STATE_FAVCATEGORY_SHOWCASE_SHOWN", value);
    }

    /**
     * The screen index is stored as a string and parsed on each call. The default "0" gives 0, and
     * a non-numeric stored value makes parseInt throw NumberFormatException.
     */
    public static Integer getDefaultScreen(Context context) {
        return Integer.parseInt(PrefsUtils.getString(context, "default_screen", "0"));
    }

    public static Integer getLaunchedAppVersion(Context context) {
        return PrefsUtils.getInt(context, "launched_app_version", 0);
    }

    public static void setLaunchedAppVersion(Context context, int value) {
        PrefsUtils.putInt(context, "launched_app_version", value);
    }

    public static boolean shouldShowDonateDialog(Context context) {
        return PrefsUtils.getBoolean2(context, "SETTING_SHOW_DONATE_DIALOG", true);
    }

    public static void setShowDonateDialog(Context context, boolean value) {
        PrefsUtils.putBoolean(context, "SETTING_SHOW_DONATE_DIALOG", value);
    }

    public static String getCurrentRootUrl(Context context) {
        return PrefsUtils.getString(context, "SETTINGS_CURR_ROOT_URL", "http://fs.to");
    }

    public static void setCurrentRootUrl(Context context, String url) {
        PrefsUtils.putString(context, "SETTINGS_CURR_ROOT_URL", url);
    }

    public static String getRandomMood(Context context) {
        return PrefsUtils.getString(context, "random_mood", "fl_comedy");
    }

    public static void setRandomMood(Context context, String value) {
        PrefsUtils.putString(context, "random_mood", value);
    }

    public static boolean isSortFavorites(Context context) {
        return PrefsUtils.getBoolean2(context, "sort_favorites", true);
    }

    /**
     * Needs both a logged-in user and the preference. A logged-out user gets false even when the
     * preference is on.
     */
    public static boolean isOnlineFavsEnabled(Context context) {
        return UserAuth.isLoggedIn(context) && PrefsUtils.getBoolean2(context, "pref_use_online_favs", true);
    }

    /**
     * Chained on isOnlineFavsEnabled, so hiding finished items is off whenever online favorites
     * are off, whatever its own key holds.
     */
    public static boolean isHideFinished(Context context) {
        return isOnlineFavsEnabled(context) && PrefsUtils.getBoolean2(context, "pref_hide_finished", false);
    }

    public static boolean isFullscreenSlide(Context context) {
        return PrefsUtils.getBoolean2(context, "pref_fullscreen_slide", false);
    }

    public static boolean isFastScroll(Context context) {
        return PrefsUtils.getBoolean2(context, "pref_fastscroll", true);
    }

    public static boolean isChangelogShown(Context context) {
        return PrefsUtils.getBoolean2(context, "show_changelog", false);
    }

    public static void setChangelogShown(Context context, boolean value) {
        PrefsUtils.putBoolean(context, "show_changelog", value);
    }

    /**
     * Reading this has a side effect: while the dkc.video.noad package is installed, it stores
     * true. The method only ever writes true, so once set, the flag stays true here even after
     * that package is gone.
     */
    public static boolean isVersionPlus(Context context) {
        if (StringUtils.isAppInstalled("dkc.video.noad", context))
            PrefsUtils.putBoolean(context, "is_version_plus", true);
        return PrefsUtils.getBoolean2(context, "is_version_plus", false);
    }

    public static boolean isAlternativeVideoEnabled(Context context) {
        return PrefsUtils.getBoolean2(context, "enable_alternative_video", false);
    }

    /**
     * The stored key (default true) is consulted only when the current root URL contains the host
     * tested here. Any other root gives false.
     */
    public static boolean isDnsBlockHackEnabled(Context context) {
        return getCurrentRootUrl(context).contains("cxz.to") ? PrefsUtils.getBoolean2(context, "use_dnsblock_hack", true) : false;
    }

    /**
     * Example: with the key on, a non-empty address and port 8080 give true. With the key on but
     * an empty address, or port 0, the result is false, so a half-filled proxy setting counts as
     * off.
     */
    public static boolean isProxyEnabled(Context context) {
        boolean enabled = PrefsUtils.getBoolean2(context, "pref_use_proxy", false);
        if (enabled) {
            String ip = getProxyIp(context);
            int port = getProxyPort(context);
            enabled = !TextUtils.isEmpty(ip) && port > 0;
        }

        return enabled;
    }

    public static String getProxyIp(Context context) {
        return PrefsUtils.getString(context, "pref_proxy_ip_address", "");
    }

    /**
     * Any exception while reading the port is swallowed and yields 0, which isProxyEnabled reads
     * as no proxy.
     */
    public static int getProxyPort(Context context) {
        int port = 0;
        try {
            port = PrefsUtils.getInt(context, "pref_proxy_ip_port", 0);
        } catch (Exception e) {}

        return port;
    }

    /**
     * True when either this key is on or a complete proxy setting is active, so enabling the proxy
     * implies this too.
     */
    public static boolean isFileUrlWithProxy(Context context) {
        return PrefsUtils.getBoolean2(context, "pref_use_fileurl_wproxy", false) || AppPrefs.isProxyEnabled(context);
    }
}

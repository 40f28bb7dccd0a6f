/*
 * Drives casting: it shows the cast menu item when any of three named packages is installed, keeps
 * an on/off flag in the default shared preferences, and hands playback to whatever activity
 * handles the dkc.video.cast.action.PLAY action. toggleCast either flips that flag or, in one
 * case, opens a store page instead. launchCastPlayback resolves the file and poster URLs to
 * absolute form before sending them.
 */
package com.minovex.fs.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.minovex.fs.entities.Item;
import com.minovex.video.utils.StringUtils;
import com.minovex.video.utils.UiUtils;
import com.minovex.video.utils.players.BasePlayer;

import dkc.video.fsbox.R;

public class CastHelper {

    /**
     * Does nothing when the menu lacks R.id.menu_vcast. The icon follows isCastEnabled, which can
     * be off while the item is visible: with only the isChromecastInstalled package present, the
     * item shows with the off icon.
     */
    public static void updateCastMenuItem(Menu menu, Context context) {
        MenuItem item = menu.findItem(R.id.menu_vcast);
        if (item != null) {
            boolean visible = CastHelper.isVcastInstalled(context)
                    || CastHelper.isChromecastInstalled(context)
                    || CastHelper.isCastInstalled(context);

            item.setVisible(visible);

            if (visible) {
                boolean enabled = CastHelper.isCastEnabled(context);
                item.setIcon(enabled ? R.drawable.ic_media_route_on_holo_dark : R.drawable.ic_media_route_off_holo_dark);
            }
        }
    }

    private static boolean isChromecastInstalled(Context context) {
        return StringUtils.isAppInstalled("com.google.android.apps.chromecast.app", context);
    }

    private static boolean isCastInstalled(Context context) {
        return StringUtils.isAppInstalled("dkc.video.cast", context);
    }

    private static boolean isVcastInstalled(Context context) {
        return StringUtils.isAppInstalled("dkc.video.vcast", context);
    }

    /**
     * The stored flag counts only when the dkc.video.vcast or dkc.video.cast package is installed.
     * Otherwise the result is false, whatever was stored.
     */
    public static boolean isCastEnabled(Context context) {
        boolean retVal = false;
        if (isVcastInstalled(context) || isCastInstalled(context)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            retVal = prefs.getBoolean("dkc.video.cast.enabled", false);
        }
        return retVal;
    }

    public static void setCastEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("dkc.video.cast.enabled", enabled);
        // apply() writes to disk in the background, but the in-memory preferences update at once,
        // so an immediate isCastEnabled call sees the new value.
        editor.apply();
    }

    /**
     * Example: with vcast missing and the isChromecastInstalled package present, this shows a
     * toast and opens the store page, even if dkc.video.cast is installed. In every other case the
     * stored flag is inverted, though it only takes effect through isCastEnabled.
     */
    public static void toggleCast(Context context) {
        if (!isVcastInstalled(context) && isChromecastInstalled(context))
            promptInstallVcast(context);
        else {
            boolean currVal = isCastEnabled(context);
            setCastEnabled(context, !currVal);
        }
    }

    private static void promptInstallVcast(Context context) {
        Toast.makeText(context, R.string.install_vcast_msg, Toast.LENGTH_LONG).show();
        openVcastStorePage(context);
    }

    private static void openVcastStorePage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=dkc.video.vcast"));
        // NEW_TASK is added because the given context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A null item skips everything, since the poster URLs come from it.
     */
    public static void launchCastPlayback(Context context, String url, String title, String subTitle, Item item) {
        if (item != null) {
            Intent intent = new Intent("dkc.video.cast.action.PLAY");
            String src = FsUrls.resolveUrl(context, url, true);
            intent.putExtra("url", src);
            // The MIME type is derived from the resolved URL, after any host rewrite in
            // resolveUrl.
            intent.putExtra("type", BasePlayer.mimeTypeFor(src));

            intent.putExtra("title", title);
            intent.putExtra("subtitle", subTitle);
            intent.putExtra("studio", context.getString(R.string.app_name));
            intent.putExtra("thumbnail", FsUrls.resolveUrl(context, UrlUtils.replaceParentSegment(item.getPosterUrl(), 2), true));
            intent.putExtra("poster", FsUrls.resolveUrl(context, UrlUtils.replaceParentSegment(item.getPosterUrl(), 1), true));

            if (!UiUtils.startActivitySafely(context, intent)) {
                UiUtils.showToastRes(R.string.videoplayer_notfound, context);
            }
        }
    }
}

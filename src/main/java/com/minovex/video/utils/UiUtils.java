/*
 * Provides Android UI helpers: toasts, a mapping from numeric error codes to message resources,
 * visibility and unit conversion, and guarded ways to start activities or send broadcasts. The
 * guarded methods return false instead of throwing when nothing handles the intent or the call
 * fails. openUrl and openKinopoisk rely on that boolean to decide whether to try a fallback.
 */
package com.minovex.video.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Toast;

import com.minovex.video.R;

public class UiUtils {

    public static void showToastRes(int textRes, Context context) {
        // The resource text is resolved through the context, so the context must not be null.
        showToast(context.getText(textRes).toString(), context);
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShortToastRes(int textRes, Context context) {
        showShortToast(context.getText(textRes).toString(), context);
    }

    public static void showShortToast(String message, Context context) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Anchors the short toast at the bottom centre with zero offset instead of the default
        // placement.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    public static void showErrorForCode(Context c, int code) {
        // Each listed code shows the message resource matched to it by the first branch that
        // accepts it; for example, 403 shows denied_error. Codes that match no branch show no
        // toast.
        if (code == 500) {
            showToastRes(R.string.network_error, c);
        } else if (code == 404) {
            showToastRes(R.string.auth_error, c);
        } else if (code == 502) {
            showToastRes(R.string.parse_error, c);
        } else if (code == 400) {
            showToastRes(R.string.request_error, c);
        } else if (code == 401) {
            showToastRes(R.string.proxy_error, c);
        } else if (code == 403) {
            showToastRes(R.string.denied_error, c);
        } else if (code == 404) {
            showToastRes(R.string.network_error, c);
        } else if (code == 502) {
            showToastRes(R.string.network_error, c);
        }
    }

    public static void setViewVisibility(View v, int visibility) {
        // A null view is ignored, and setVisibility is skipped when the value would not change.
        if (v != null && v.getVisibility() != visibility)
            v.setVisibility(visibility);
    }

    public static boolean openUrl(Context context, String url) {
        boolean result = false;
        // A null or empty URL returns false without building an intent.
        if (!TextUtils.isEmpty(url))
            result = startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return result;
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean result = false;
        try {
            // resolveActivity returns null when no activity matches, so the method returns false
            // instead of letting startActivity throw. Other exceptions are swallowed and also give
            // false.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // Starting an activity from an application or service context needs
                // FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's own intent object.
                if (!(context instanceof Activity))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result = true;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static boolean sendBroadcastSafely(Context context, Intent intent) {
        boolean result = false;
        try {
            // Sends only when at least one receiver matches. A true result means the broadcast was
            // sent, not that a receiver handled it.
            if (!context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
                context.sendBroadcast(intent);
                result = true;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static boolean startActivityForResultSafely(Activity activity, Intent intent,
                                                       int requestCode) {
        boolean result = false;
        try {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, requestCode);
                result = true;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static int getOrientation(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Orientation is derived from the current pixel size, not from the configuration; a square
        // display counts as portrait.
        return dm.widthPixels > dm.heightPixels ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT;
    }

    public static int dpToPx(Context context, int dp) {
        // For example, 16 dp at a density of 2.0 gives 32 px; any fraction is truncated by the
        // cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    @SuppressWarnings("deprecation")
    public static void removeGlobalLayoutListener(ViewTreeObserver vto,
                                                  OnGlobalLayoutListener listener) {
        // The version check chooses between the newer method name and the deprecated one it
        // replaces, which is why deprecation warnings are suppressed.
        if (DeviceInfo.isJellyBeanOrNewer())
            vto.removeOnGlobalLayoutListener(listener);
        else
            vto.removeGlobalOnLayoutListener(listener);
    }

    public static void openKinopoisk(String kid, Context mContext) {
        // Tries the app's own URI scheme first and opens the web page only when no activity takes
        // the first intent or starting it fails.
        if (!UiUtils.openUrl(mContext, String.format("kp://filmDetail/%s", kid)))
            UiUtils.openUrl(mContext, String.format(
                    "http://www.kinopoisk.ru/film/%s/", kid));
    }
}

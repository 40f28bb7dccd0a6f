/*
 * Reports whether the active network is connected, using the platform connectivity service.
 */
package dkc.video.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives false, and a network that is still connecting also gives false.
        return info != null && info.isConnected();
    }
}

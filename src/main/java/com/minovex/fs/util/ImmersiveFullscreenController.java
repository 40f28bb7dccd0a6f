/*
 * Goes fullscreen through the view's system UI visibility flags. The constructor builds the flag
 * sets from the bits in flags, enter and exit apply them, and the callback registered in init
 * updates the action bar, the listener and the visible state. It overrides every method of
 * LegacyFullscreenController without calling them, so only the constructor chain is shared.
 */
package com.minovex.fs.util;

import android.annotation.TargetApi;
import android.os.Build;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImmersiveFullscreenController extends LegacyFullscreenController {
    int visibleFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    private int hiddenFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
    int listenMask = View.SYSTEM_UI_FLAG_LOW_PROFILE;
    /**
     * Changed only in the visibility callback, not by enterFullscreen or exitFullscreen, so it
     * reflects what the system last reported.
     */
    boolean systemUiVisible = true;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected ImmersiveFullscreenController(AppCompatActivity a, View v, int f) {
        super(a, v, f);

        // flag bit 2: also hide the status bar
        if ((flags & 2) == 2) {
            visibleFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            hiddenFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // flag bits 2 and 4 together: also hide the navigation bar
        if ((flags & 6) == 6) {
            // Example: flags 6 gives visible STABLE|LAYOUT_FULLSCREEN|LAYOUT_HIDE_NAVIGATION, and
            // the hidden set adds FULLSCREEN, HIDE_NAVIGATION and LOW_PROFILE. Flags 4 alone
            // changes nothing here, since bit 2 is also required.
            visibleFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            hiddenFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            listenMask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
    }

    @Override
    public void init() {
        view.setOnSystemUiVisibilityChangeListener(visibilityListener);
    }

    @Override
    public void enterFullscreen() {
        view.setSystemUiVisibility(hiddenFlags);
    }

    @Override
    public void exitFullscreen() {
        view.setSystemUiVisibility(visibleFlags);
    }

    @Override
    public boolean isSystemUiVisible() {
        return systemUiVisible;
    }

    private View.OnSystemUiVisibilityChangeListener visibilityListener = new View.OnSystemUiVisibilityChangeListener() {

        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            // Treated as hidden when any watched bit is reported: LOW_PROFILE, plus
            // HIDE_NAVIGATION when bits 2 and 4 are both set.
            if ((listenMask & visibility) != 0) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    activity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                activity.getSupportActionBar().hide();
                // The listener runs before systemUiVisible changes, so calling isSystemUiVisible
                // from it still returns the old value.
                listener.onFullscreenChange(false);
                systemUiVisible = false;
            } else {
                // Reapplies visibleFlags whenever no watched bit is reported, keeping the layout
                // flags in place.
                view.setSystemUiVisibility(visibleFlags);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    activity.getWindow().setFlags(
                            0,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                activity.getSupportActionBar().show();
                listener.onFullscreenChange(true);
                systemUiVisible = true;
            }
        }
    };
}

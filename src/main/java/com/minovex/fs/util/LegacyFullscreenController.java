/*
 * Goes fullscreen through window flags. init optionally lets the window lay out under the system
 * bars. enter and exit toggle FLAG_FULLSCREEN when bit 2 of flags is set, then notify the listener
 * and record the state.
 */
package com.minovex.fs.util;

import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class LegacyFullscreenController extends FullscreenController {

    /**
     * Set directly by enter and exit, so it changes even when bit 2 is clear and no window flag is
     * touched.
     */
    private boolean systemUiVisible = true;

    protected LegacyFullscreenController(AppCompatActivity a, View v, int f) {
        super(a, v, f);
    }

    @Override
    public void init() {
        // lay the window out behind the system bars unless flag bit 1 is set
        if ((flags & 1) == 0) {
            Window window = activity.getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public boolean isSystemUiVisible() {
        return systemUiVisible;
    }

    @Override
    public void enterFullscreen() {
        // flag bit 2: hide the status bar
        if ((flags & 2) != 0) {
            Window window = activity.getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The listener is notified before the state flips, so it still sees the previous
        // isSystemUiVisible value.
        listener.onFullscreenChange(false);
        systemUiVisible = false;
    }

    @Override
    public void exitFullscreen() {
        if ((flags & 2) != 0) {
            Window window = activity.getWindow();
            window.setFlags(
                    0,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        listener.onFullscreenChange(true);
        systemUiVisible = true;
    }
}

/*
 * Abstract base for hiding and showing the system UI around a view. create picks an implementation
 * by SDK level, callers then call init once, and toggle calls enterFullscreen when
 * isSystemUiVisible is true and exitFullscreen otherwise. The bits in flags are read by the
 * subclasses.
 */
package com.minovex.fs.util;

import android.os.Build;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

public abstract class FullscreenController {
    protected AppCompatActivity activity;
    /**
     * Defaults to a shared no-op listener so subclasses can notify it without a null check.
     */
    protected FullscreenListener listener = noOpListener;
    protected View view;
    protected int flags;

    private static FullscreenListener noOpListener = new FullscreenListener() {
        @Override
        public void onFullscreenChange(boolean visible) {

        }
    };

    protected FullscreenController(AppCompatActivity a, View v, int f) {
        activity = a;
        view = v;
        flags = f;
    }

    public static FullscreenController create(AppCompatActivity a, View v, int f) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return new ImmersiveFullscreenController(a, v, f);
        else
            return new LegacyFullscreenController(a, v, f);
    }

    public abstract void init();

    public abstract boolean isSystemUiVisible();

    public abstract void enterFullscreen();

    public abstract void exitFullscreen();

    public void toggle() {
        if (isSystemUiVisible())
            enterFullscreen();
        else
            exitFullscreen();
    }
}

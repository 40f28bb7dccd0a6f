/*
 * Callback told whether the system UI became visible (true) or hidden (false).
 */
package com.minovex.fs.util;

public interface FullscreenListener {
    void onFullscreenChange(boolean visible);
}

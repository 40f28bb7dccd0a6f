/*
 * Button callbacks; WarningDialog also calls onNegative when its dialog is cancelled.
 */
package com.minovex.video.ui;

public interface DialogListener {
    void onPositive();

    void onNeutral();

    void onNegative();
}

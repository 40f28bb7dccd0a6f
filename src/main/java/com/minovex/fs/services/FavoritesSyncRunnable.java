/*
 * Runnable that shows the toast for string resource messageRes, using the application context held
 * by the given FavoritesSyncService.
 */
package com.minovex.fs.services;

import com.minovex.video.utils.UiUtils;

class FavoritesSyncRunnable implements Runnable {
    final FavoritesSyncService service;
    final int messageRes;

    FavoritesSyncRunnable(FavoritesSyncService service, int messageRes) {
        this.service = service;
        this.messageRes = messageRes;
    }

    @Override
    public void run() {
        UiUtils.showToastRes(messageRes, service.appContext);
    }
}

package com.minovex.fs.util;

import android.content.Context;

import com.minovex.video.ui.DialogListener;
import com.minovex.video.utils.downloader.AdmDownloader;
import com.minovex.video.utils.downloader.LoaderDroidDownloader;

class YClosure13 implements DialogListener {
    final VideoFileActions outer;

    YClosure13(VideoFileActions outer) {
        this.outer = outer;
    }

    @Override
    public void onPositive() {
        new LoaderDroidDownloader((Context) outer.contextRef.get()).openDownloadPage();
    }

    @Override
    public void onNegative() {
        new AdmDownloader((Context) outer.contextRef.get()).openInstallPage();
    }

    @Override
    public void onNeutral() {
    }
}

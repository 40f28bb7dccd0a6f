package com.minovex.fs.util;

import android.content.Context;

import com.minovex.fs.entities.VideoFile;
import com.minovex.video.ui.DialogListener;
import com.minovex.video.utils.downloader.AdmDownloader;
import com.minovex.video.utils.downloader.LoaderDroidDownloader;

class YClosure8 implements DialogListener {
    final VideoFileActions outer;
    final Context context;
    final VideoFile file;

    YClosure8(VideoFileActions outer, Context context, VideoFile file) {
        this.outer = outer;
        this.context = context;
        this.file = file;
    }

    @Override
    public void onPositive() {
        new LoaderDroidDownloader(context).openDownloadPage();
    }

    @Override
    public void onNegative() {
        new AdmDownloader(context).openInstallPage();
    }

    @Override
    public void onNeutral() {
        outer.chooseAndDownload(file);
    }
}

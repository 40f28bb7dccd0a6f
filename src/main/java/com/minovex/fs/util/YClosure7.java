package com.minovex.fs.util;

import android.content.Context;

import com.minovex.fs.entities.VideoFile;
import com.minovex.video.ui.DialogListener;
import com.minovex.video.utils.downloader.BaseDownloader;

class YClosure7 implements DialogListener {
    final Context context;
    final VideoFile file;
    final VideoFileActions outer;

    YClosure7(VideoFileActions outer, Context context, VideoFile file) {
        this.outer = outer;
        this.context = context;
        this.file = file;
    }

    @Override
    public void onPositive() {
        BaseDownloader.setDefaultDownloader(context, 331);
        outer.chooseAndDownload(file);
    }

    @Override
    public void onNeutral() {
        outer.chooseAndDownload(file);
    }

    @Override
    public void onNegative() {
    }
}

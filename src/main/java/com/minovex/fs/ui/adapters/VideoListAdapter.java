package com.minovex.fs.ui.adapters;

import android.support.v7.widget.aq;
import android.support.v7.widget.bl;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dkc.video.fsbox.R;
import dkc.video.services.entities.Video;

import java.util.List;

public class VideoListAdapter extends aq {
    private List<Video> videos;
    private ItemClickListener clickListener;
    private int selectedPosition = -1;

    @Override
    public bl a(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    @Override
    public void a(bl holder) {
        recycleVideoHolder((VideoViewHolder)holder);
    }

    @Override
    public void a(bl holder, int position) {
        bindVideo((VideoViewHolder)holder, position);
    }

    public VideoListAdapter(List<Video> data) {
        if (data == null) throw new IllegalArgumentException(
                "data must not be null");
        videos = data;
    }

    public void setClickListener(ItemClickListener listener){
        clickListener = listener;
    }

    public void addVideo(Video video){
        videos.add(video);
        c();
    }

    @Override
    public int a() {
        return videos.size();
    }

    public Video getVideo(int index){
        Video v = null;
        if (videos != null && index >= 0 && index < videos.size()) {
            v = videos.get(index);
        }
        return v;
    }

    public  VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item, parent, false);

        VideoViewHolder holder = new VideoViewHolder(itemView);
        holder.setClickListener(clickListener);
        return holder;
    }

    public void bindVideo(VideoViewHolder holder, int position) {
        Video item = videos.get(position);
        holder.bind(item);
    }

    public void recycleVideoHolder(VideoViewHolder holder) {
        super.a(holder);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }
}

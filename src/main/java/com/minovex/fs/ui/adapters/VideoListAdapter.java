/*
 * Shows videos in a RecyclerView. The recycler's callbacks delegate to public helpers that inflate
 * a VideoViewHolder, fill it from the list, and release it on recycling.
 */
package com.minovex.fs.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dkc.video.fsbox.R;
import dkc.video.services.entities.Video;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {
    private List<Video> videos;
    private ItemClickListener clickListener;
    /**
     * -1 means nothing is selected; the value is only stored and read here, never used in binding.
     */
    private int selectedPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleVideoHolder((VideoViewHolder)holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder)holder, position);
    }

    /**
     * The given list itself is kept, not a copy, so later changes the caller makes to it alter the
     * rows.
     */
    public VideoListAdapter(List<Video> data) {
        if (data == null) throw new IllegalArgumentException(
                "data must not be null");
        videos = data;
    }

    public void setClickListener(ItemClickListener listener){
        clickListener = listener;
    }

    public void addVideo(Video video){
        // Adding one video triggers a full refresh instead of an item-level insert notification.
        videos.add(video);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * An index out of range returns null instead of throwing.
     */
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
        // The listener is copied into each holder when it is created, so setClickListener reaches
        // only holders created afterwards.
        holder.setClickListener(clickListener);
        return holder;
    }

    public void bindVideo(VideoViewHolder holder, int position) {
        Video item = videos.get(position);
        holder.bind(item);
    }

    public void recycleVideoHolder(VideoViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }
}

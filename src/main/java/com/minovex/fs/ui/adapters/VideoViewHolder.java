/*
 * Shows one video row and forwards clicks to an ItemClickListener with the row's adapter position.
 * Plain clicks and long presses on the row, and clicks on the menu button, all go through the same
 * listener.
 */
package com.minovex.fs.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dkc.video.fsbox.R;
import dkc.video.services.entities.Video;

public final class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private TextView title;
    private TextView subtitle;
    private TextView status;
    private ImageView contextMenu;

    private ItemClickListener clickListener;

    public VideoViewHolder(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.title);
        subtitle = itemView.findViewById(R.id.subtitle);
        status = itemView.findViewById(R.id.status);
        contextMenu = itemView.findViewById(R.id.imageViewContextMenu);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        if (contextMenu != null)
            contextMenu.setOnClickListener(this);
    }

    public void bind(Video info) {
        // With a title, the subtitle gets the quality line appended after " / ", as in "Part 1 /
        // HD". Without one, the subtitle moves into the title and the quality line alone becomes
        // the subtitle.
        if (!TextUtils.isEmpty(info.getTitle())){
            title.setText(info.getTitle());
            subtitle.setText(info.getSubtitle());
            if (info.getQuality() > 0){
                // The separator is added only when a subtitle already exists, so no leading " / "
                // appears.
                if (!TextUtils.isEmpty(subtitle.getText())){
                    subtitle.setText(subtitle.getText() + " / ");
                }
                subtitle.setText(subtitle.getText() + info.getQualitiesLine());
            }
        } else {
            title.setText(info.getSubtitle());
            subtitle.setText(null);
            if (info.getQuality() > 0){
                subtitle.setText(info.getQualitiesLine());
            }
        }

        status.setText(info.getSourceName());
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // The context flag is true when the clicked view is an ImageView, meaning the menu button.
        // getAdapterPosition can return NO_POSITION, which is -1, while the layout is being
        // updated.
        clickListener.onItemClick(view, getAdapterPosition(), view instanceof ImageView);
    }

    @Override
    public boolean onLongClick(View view) {
        clickListener.onItemClick(view, getAdapterPosition(), true);
        // Returning true marks the long press as handled, so no plain click follows it.
        return true;
    }
}

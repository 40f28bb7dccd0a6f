/*
 * Renders a folder listing, choosing how to fill each row from the runtime type of its item.
 * getView inflates a row only when no recycled view is offered and caches the child views in an
 * FsViewHolder stored as the view's tag. It then hands the item to one or two bind methods, which
 * set the title, subtitle, status, icon and context-menu button. Rows are recycled across item
 * types, so each binder sets the visibility of every field it touches, hiding the ones it leaves
 * unused.
 */
package com.minovex.fs.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.fs.entities.Directory;
import com.minovex.fs.entities.Episode;
import com.minovex.fs.entities.FSFolderItem;
import com.minovex.fs.entities.File;
import com.minovex.fs.entities.HierarchyLevel;
import com.minovex.fs.entities.VideoFile;
import com.minovex.fs.util.FileStreamUtils;
import com.minovex.fs.util.LocaleUtils;
import com.minovex.video.ui.adapters.BaseListAdapter;

import dkc.video.fsbox.R;
import dkc.video.services.entities.VideoStream;

import java.util.ArrayList;

public class FsFolderAdapter extends BaseListAdapter<FSFolderItem> {
    private SparseBooleanArray checkedItems = new SparseBooleanArray();

    public FsFolderAdapter(Context context, int resourceId) {
		super(context, resourceId);
	}

    /**
     * Resolves a raw label through LocaleUtils using the adapter's own context; directory and
     * level names pass through here before display.
     */
    private String translate(String input){
        return LocaleUtils.translateLabel(input, getContext());
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        FsViewHolder holder = null;
        // A fresh row is inflated and given its holder; a recycled row already carries one in its
        // tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(getResourceId(), parent, false);
            holder = createViewHolder(convertView);
            if (holder != null)
                convertView.setTag(holder);
        }
        if (holder == null)
            holder = (FsViewHolder) convertView.getTag();
        FSFolderItem item = getItem(pos);
        // The holder can still be null if a recycled view arrived without a tag, in which case the
        // row is returned unbound.
        if (item != null && holder != null) {
            if (item instanceof Episode) {
                bindEpisode((Episode) item, holder);
            }
            else if (item instanceof VideoFile) {
                bindVideoFile((VideoFile) item, holder);
            }
            // This chain is independent of the one above, so an item matching a type from each
            // chain is bound twice, and the later binder overwrites any field both set.
            if (item instanceof File) {
                bindFile((File) item, holder);
            } else if (item instanceof Directory) {
                bindDirectory((Directory) item, holder);
            } else if (item instanceof HierarchyLevel) {
                // A back-navigation row shows its menu button only when the next row is a
                // VideoFile; with 3 items, the row at position 2 gets false because 3 > 3 fails.
                boolean hasVideos = (getCount() > pos + 1 && getItem(pos + 1) instanceof VideoFile);
                bindLevel((HierarchyLevel) item, holder, hasVideos);
            }
        }
		
		return convertView;
	}

    /**
     * Builds the quality text from the base label, an optional title in parentheses, a count of
     * extra streams, and the distinct non-empty stream labels after the first. For example, base
     * "HD", title "1080p" and three streams labelled SD, HD, SD collect the labels [SD, HD]. That
     * gives "HD (1080p) +2", then dropping SD yields "HD (1080p) +2 (HD)".
     */
    private String formatQuality(VideoFile file) {
        String quality = FileStreamUtils.qualityLabel(getContext(), file.getQuality());
        if (!TextUtils.isEmpty(file.getQualityTitle())) {
            quality = String.format("%s (%s)", quality, file.getQualityTitle());
        }

        if (file.getStreams().size() > 1) {
            ArrayList<String> labels = new ArrayList<>();
            for (VideoStream s : file.getStreams()) {
                if (!TextUtils.isEmpty(s.getQualityLabel()) && !labels.contains(s.getQualityLabel())){
                    labels.add(s.getQualityLabel());
                }
            }
            quality = String.format("%s +%d", quality, file.getStreams().size() - 1);
            if (labels.size() > 1) {
                // The first distinct label collected is dropped; the rest are shown only when at
                // least one remains.
                labels.remove(0);
                quality = String.format("%s (%s)", quality, TextUtils.join(", ", labels));
            }
        }
        return quality;
    }

    private void bindEpisode(Episode info, FsViewHolder holder) {
        String quality = formatQuality(info);
        holder.status.setText(quality);
        holder.status.setVisibility(TextUtils.isEmpty(quality) ? View.GONE : View.VISIBLE);
        holder.subtitle.setText(info.getName());
        holder.subtitle.setVisibility(View.VISIBLE);
        if (holder.image != null)
            holder.image.setImageResource(info.isSeen() ? R.drawable.ic_video_f : R.drawable.ic_video);
        // The format string receives the episode number first and the season number second.
        String title = holder.title.getContext().getString(R.string.episode_num, info.getEpisodeNum(), info.getSeasonNum());
        holder.title.setText(title);

        holder.contextMenu.setVisibility(View.VISIBLE);
        // The button asks its own view for a context menu, which Android passes up through the
        // parent views.
        holder.contextMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.showContextMenu();
            }
        });
    }

    private void bindVideoFile(VideoFile info, FsViewHolder holder) {
        String quality = formatQuality(info);
        String size = info.getSize();
        // The info text, when present, replaces the file name as the title.
        if (!TextUtils.isEmpty(info.getInfo())) {
            holder.title.setText(info.getInfo());
        } else {
            holder.title.setText(info.getName());
        }
        holder.subtitle.setText(quality);
        holder.subtitle.setVisibility(TextUtils.isEmpty(quality) ? View.GONE : View.VISIBLE);
        holder.status.setText(size);
        holder.status.setVisibility(TextUtils.isEmpty(size) ? View.GONE : View.VISIBLE);
        if (holder.image != null)
            holder.image.setImageResource(info.isSeen() ? R.drawable.ic_video_f : R.drawable.ic_video);

        holder.contextMenu.setVisibility(View.VISIBLE);
        holder.contextMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
               v.showContextMenu();
            }
        });
    }

    private void bindFile(File info, FsViewHolder holder) {
        String size = info.getSize();
        holder.title.setText(info.getName());
        if (holder.image != null)
            holder.image.setImageResource(R.drawable.ic_file);
        holder.status.setText(size.trim());
        holder.status.setVisibility(TextUtils.isEmpty(size) ? View.GONE : View.VISIBLE);
        // Plain files have no subtitle and no menu button, so both are hidden explicitly to clear
        // what a recycled row showed before.
        holder.subtitle.setVisibility(View.GONE);
        holder.contextMenu.setVisibility(View.GONE);
    }

    private void bindLevel(HierarchyLevel info, FsViewHolder holder, boolean hasVideos) {
        String name = translate(info.getName()).trim();
        holder.title.setText(name);
        // The subtitle is always the go-back string, so the level row acts as an "up" entry.
        String subtitle = getContext().getString(R.string.go_back);
        holder.subtitle.setText(subtitle);
        holder.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        holder.status.setVisibility(View.GONE);
        if (holder.image != null)
            holder.image.setImageResource(R.drawable.ic_back);

        holder.contextMenu.setVisibility(hasVideos ? View.VISIBLE: View.GONE);
        holder.contextMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.showContextMenu();
            }
        });
    }

    private void bindDirectory(Directory info, FsViewHolder holder) {
        String subtitle = "";
        String updateDate = "";

        int image = info.isWatched() ? R.drawable.ic_dir_f : R.drawable.ic_dir;
        String title = translate(info.getName()).trim();
        holder.title.setText(title);
        // The subtitle joins episode count, quality and translated info with " / ", skipping empty
        // parts; 5 episodes with quality "HD" and no info gives roughly "5 episodes / HD".
        if (info.getEpisodesCount() > 0) {
            subtitle = getContext().getResources().getQuantityString(R.plurals.episodes_count, info.getEpisodesCount(), info.getEpisodesCount());
        }
        if (!TextUtils.isEmpty(info.getQuality())) {
            if (!TextUtils.isEmpty(subtitle)) subtitle += " / ";
            subtitle += info.getQuality();
        }
        if (!TextUtils.isEmpty(info.getInfo())) {
            if (!TextUtils.isEmpty(subtitle)) subtitle += " / ";
            subtitle += translate(info.getInfo());
        }
        if (!TextUtils.isEmpty(info.getUpdDate())) {
            updateDate = info.getUpdDate();
        }
        holder.subtitle.setText(subtitle);
        holder.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        holder.status.setText(updateDate.trim());
        holder.status.setVisibility(TextUtils.isEmpty(updateDate) ? View.GONE : View.VISIBLE);
        if (holder.image != null)
            holder.image.setImageResource(image);

        holder.contextMenu.setVisibility(View.GONE);
    }

    /**
     * Replaces the selection map instead of clearing it, then redraws all rows.
     */
    public void clearSelection(){
        checkedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * findViewById yields null for an id missing from the layout; among these views, the binders
     * null-check only the image.
     */
    public FsViewHolder createViewHolder(View convertView){
        FsViewHolder holder = new FsViewHolder();
        holder.image = convertView.findViewById(R.id.list_image);
        holder.title = convertView.findViewById(R.id.title);
        holder.status = convertView.findViewById(R.id.status);
        holder.subtitle = convertView.findViewById(R.id.subtitle);
        holder.contextMenu = convertView.findViewById(R.id.imageViewContextMenu);
        return holder;
    }
}

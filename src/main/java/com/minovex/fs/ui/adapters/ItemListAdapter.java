/*
 * Shows a list of catalogue items as cards, each with optional title, years, info, quality, votes
 * and poster views. getView reuses rows the same way as the folder adapter, while bindItem and
 * createViewHolder are static so other code can fill an ItemViewHolder without this adapter. Every
 * view is optional, and bindItem skips any the layout lacks.
 */
package com.minovex.fs.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.fs.entities.Item;
import com.minovex.fs.util.UrlUtils;
import com.minovex.video.ui.adapters.BaseListAdapter;
import com.minovex.video.utils.DeviceInfo;
import com.minovex.video.utils.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import dkc.video.fsbox.R;

public class ItemListAdapter extends BaseListAdapter<Item> {
    /**
     * Shared poster options: one placeholder serves for loading, failure and empty URIs, images
     * are cached in memory and on disk, and bitmaps are decoded as 16-bit RGB_565 to save memory.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_image).showImageOnFail(R.drawable.loading_image).showImageForEmptyUri(R.drawable.loading_image).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public ItemListAdapter(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(getResourceId(), parent, false);
			holder = createViewHolder(convertView);
			if (holder != null)
				convertView.setTag(holder);
		}
		if (holder == null)
			holder = (ItemViewHolder) convertView.getTag();
		Item item = getItem(pos);
		bindItem(item, holder);
		return convertView;
	}

	public static void bindItem(Item item, ItemViewHolder holder) {
		// A null item or holder leaves the row untouched.
		if (item == null || holder == null) return;

		if (holder.title != null){
			String title = item.getName();
			// The years join the title only when the layout has no subtitle view, as in "Name
			// (2010)".
			if (holder.subtitle == null && !TextUtils.isEmpty(item.getYears())) {
				title = String.format("%s (%s)", title, item.getYears());
			}
			holder.title.setText(title);
		}
		if (holder.subtitle != null){
			String years = item.getYears();
			holder.subtitle.setText(years);
			UiUtils.setViewVisibility(holder.subtitle, (years != null && years.length() > 0) ? View.VISIBLE : View.GONE);
		}
		if (holder.status != null){
			String about = item.getInfo();
			holder.status.setText(about);
			// Status, quality and votes use INVISIBLE, which keeps their space in the layout,
			// while the subtitle uses GONE and collapses.
			UiUtils.setViewVisibility(holder.status, (about != null && about.length() > 0) ? View.VISIBLE : View.INVISIBLE);
		}
		if (holder.quality != null){
			String quality = "";
			// Quality tokens are joined with spaces, trimmed and upper-cased; ["hd", "sd"] becomes
			// "HD SD".
			for (String q : item.getQuality()) {
				quality += q + " ";
			}
			holder.quality.setText(quality.trim().toUpperCase());
			UiUtils.setViewVisibility(holder.quality, (quality != null && quality.length() > 0) ? View.VISIBLE : View.INVISIBLE);
		}
		if (holder.votes != null){
			String votes = "";
			// Votes show only when either count is positive, as in "+12/-3".
			if (item.getVotesNeg() > 0 || item.getVotesPos() > 0){
				votes = String.format("+%d/-%d", item.getVotesPos(), item.getVotesNeg());
			}
			holder.votes.setText(votes);
			UiUtils.setViewVisibility(holder.votes, (votes != null && votes.length() > 0) ? View.VISIBLE : View.INVISIBLE);
		}

		if (holder.poster != null) {
			// The URL is compared with the tag by reference, so the load is skipped only when the
			// same string object is already shown; an equal but distinct string reloads.
			if (item.getPosterUrl() != holder.poster.getTag()) {
				holder.poster.setTag(item.getPosterUrl());
				// The poster is cleared to a background colour before the asynchronous load so a
				// recycled card does not show the previous poster.
				holder.poster.setImageResource(R.color.card_background_dark);
                ImageLoader.getInstance().displayImage(UrlUtils.replaceParentSegment(item.getPosterUrl(), 2), holder.poster, displayOptions);
			}
            if (DeviceInfo.isLollipopOrNewer()){
                // The transition name is derived from the poster's last path segment so a
                // shared-element transition can match this image.
                ViewCompat.setTransitionName(holder.poster, "cover" + UrlUtils.lastPathSegment(item.getPosterUrl()));
            }
		}
	}

	public static ItemViewHolder createViewHolder(View convertView){
		ItemViewHolder holder = new ItemViewHolder();
		holder.poster = convertView.findViewById(R.id.thumbnail);
		holder.title = convertView.findViewById(R.id.title);
		holder.subtitle = convertView.findViewById(R.id.subtitle);
		holder.status = convertView.findViewById(R.id.status);
		holder.quality = convertView.findViewById(R.id.quality);
		holder.votes = convertView.findViewById(R.id.votes);
		return holder;
	}

	
}

/*
 * Builds its whole view tree in code: a vertical container with a header row above a horizontal
 * row of cards. The header holds a title stretched by weight and a "see more" link that stays
 * hidden until setSeeMoreVisibility shows it. showCards clears and refills the card row on each
 * call. Items that are Item are inflated from the grid item layout and bound through
 * ItemListAdapter, and any other object is shown as an image whose URL is its string form.
 */
package com.minovex.fs.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovex.fs.FSApp;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.ItemDetails;
import com.minovex.fs.ui.adapters.ItemListAdapter;
import com.minovex.fs.ui.adapters.ItemViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import dkc.video.fsbox.R;

import java.util.ArrayList;

/**
 * A titled strip of cards with a "see more" link: the gallery photos or the related videos of an item.
 */
public class HorizontalCardLayout extends LinearLayout {

	private final TextView title;
	private final TextView seeMore;
	private final LinearLayout cards;

	public HorizontalCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		title = new TextView(context);
		title.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		// Width 0 with weight 1 gives the title all the space the see-more link leaves, which
		// pushes the link to the right edge.
		header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		seeMore = new TextView(context);
		seeMore.setText(R.string.see_more);
		// Focusable as well as clickable, so the link can be reached and pressed by key
		// navigation, not only by touch.
		seeMore.setFocusable(true);
		seeMore.setClickable(true);
		seeMore.setVisibility(GONE);
		header.addView(seeMore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		cards = new LinearLayout(context);
		cards.setOrientation(HORIZONTAL);
		addView(cards, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(int resId) {
		title.setText(resId);
	}

	public void setSeeMoreVisibility(boolean visible) {
		seeMore.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setSeeMoreOnClickListener(OnClickListener listener) {
		seeMore.setOnClickListener(listener);
	}

	/*
	 * Shows the first cols items as cards of cardWidth pixels; the items are image urls
	 * (a click opens the image pager of details) or Items (a click opens the item).
	 * The cards get the view ids baseId, baseId + 1, ...
	 */
	public void showCards(final Activity activity, int cols, int cardWidth, ArrayList<?> items, int baseId, final ItemDetails details) {
		// Old cards are removed first, so each call replaces them; a null list leaves the row
		// empty.
		cards.removeAllViews();
		if (items == null)
			return;
		int spacing = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
		// Shows at most cols cards: with cols 4 and 10 items only items 0 to 3 appear, and with 2
		// items only those 2 appear.
		for (int i = 0; i < cols && i < items.size(); i++) {
			final Object obj = items.get(i);
			// Copied into a final local because the click listener must capture this iteration's
			// index.
			final int position = i;
			View card;
			if (obj instanceof Item) {
				card = LayoutInflater.from(activity).inflate(R.layout.grid_item, cards, false);
				ItemViewHolder holder = ItemListAdapter.createViewHolder(card);
				ItemListAdapter.bindItem((Item) obj, holder);
				card.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FSApp.openItem(activity, v, ((Item) obj).getUrl());
					}
				});
			} else {
				ImageView image = new ImageView(activity);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Any non-Item object is turned into the URL to load with String.valueOf.
				ImageLoader.getInstance().displayImage(String.valueOf(obj), image);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the tapped card's index in items, together with details, to the
						// image pager.
						FSApp.openImagePager(activity, details, position);
					}
				});
				card = image;
			}
			// Ids run from baseId upward; with baseId 100, the third card gets id 102.
			card.setId(baseId + i);
			card.setFocusable(true);
			// Item cards keep their own height, while images get a 4:3 box; for example, cardWidth
			// 200 gives a height of 150.
			LayoutParams params = new LayoutParams(cardWidth, obj instanceof Item ? LayoutParams.WRAP_CONTENT : cardWidth * 3 / 4);
			// Half the grid spacing on every side, so two neighbouring cards end up a full spacing
			// apart.
			params.setMargins(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
			cards.addView(card, params);
		}
	}
}

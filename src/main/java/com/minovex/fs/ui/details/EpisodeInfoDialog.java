/*
 * Shows the details of one TV episode in a dialog. newInstance stores the title and the
 * serializable Episode in the fragment arguments, so the framework can recreate the dialog with
 * the same data. onCreateDialog reads them back, inflates the episode_info layout, fills it
 * through populateViews and wraps it in an AlertDialog.
 */
package com.minovex.fs.ui.details;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovex.video.services.tvdb.Episode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import dkc.video.fsbox.R;

public class EpisodeInfoDialog extends DialogFragment {

	public static EpisodeInfoDialog newInstance(String title, Episode item) {
		EpisodeInfoDialog dialog = new EpisodeInfoDialog();
		Bundle args = new Bundle();
	    args.putString("title", title);
	    args.putSerializable("episode", item);
		dialog.setArguments(args);

		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString("title");
		Episode item = (Episode) getArguments().getSerializable("episode");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		final View view = 
				getActivity().getLayoutInflater().inflate(R.layout.episode_info, null);
		builder.setView(view);
		populateViews(view, item);

		// The title adds season and episode to the given title, e.g. "Show", season 2, episode 5
		// gives "Show (2x5)"; the close button has no listener, so it only dismisses the dialog.
		return builder.setTitle(String.format("%s (%dx%d)", title, item.getSeason(), item.getEpisode())).setPositiveButton(
				R.string.dialog_close, null).create();
	}

	private void populateViews(View view, Episode item) {
		
		ImageView imageView = view.findViewById(R.id.poster);
		
		String imgUrl = item.getBanner();
		// With a null or empty banner the poster is set to GONE, so it takes no room in the
		// layout.
		if (!TextUtils.isEmpty(imgUrl)) {
			imageView.setVisibility(View.VISIBLE);
			// Caching in memory and on disc lets the banner be shown again without another
			// download.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
			ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
		}else {
			imageView.setVisibility(View.GONE);
		}

		((TextView) view.findViewById(R.id.episode_name)).setText(item
				.getName());
		((TextView) view.findViewById(R.id.aired)).setText(item.getFirstAired());

		TextView textRating = view.findViewById(R.id.rating);
		textRating.setText("TVDb: " + item.getRating());

		TextView overview = view.findViewById(R.id.details_description);
		overview.setText(item.getOverview());
		
	}	
	
	
}

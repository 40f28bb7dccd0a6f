package com.minovex.fs.ui.details;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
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
		dialog.g(args);

		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = g().getString("title");
		Episode item = (Episode) g().getSerializable("episode");
		AlertDialog.Builder builder = new AlertDialog.Builder(h());
		
		final View view = 
				h().getLayoutInflater().inflate(R.layout.episode_info, null);
		builder.a(view);
		populateViews(view, item);

		return builder.a(String.format("%s (%dx%d)", title, item.getSeason(), item.getEpisode())).a(
				R.string.dialog_close, null).a();
	}

	private void populateViews(View view, Episode item) {
		
		ImageView imageView = (ImageView) view.findViewById(R.id.poster);
		
		String imgUrl = item.getBanner();
		if (!TextUtils.isEmpty(imgUrl)) {
			imageView.setVisibility(View.VISIBLE);
			DisplayImageOptions options = new DisplayImageOptions.Builder().b(true).c(true).a();
			ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
		}else {
			imageView.setVisibility(View.GONE);
		}

		((TextView) view.findViewById(R.id.episode_name)).setText(item
				.getName());
		((TextView) view.findViewById(R.id.aired)).setText(item.getFirstAired());

		TextView textRating = ((TextView) view.findViewById(R.id.rating));
		textRating.setText("TVDb: " + item.getRating());

		TextView overview = (TextView) view.findViewById(R.id.details_description);
		overview.setText(item.getOverview());
		
	}	
	
	
}

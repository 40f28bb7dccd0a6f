package com.minovex.fs.ui.details;

import android.content.Context;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovex.fs.data.loaders.CommentsLoader;
import com.minovex.fs.entities.Comment;
import com.minovex.video.entities.ApiResponse;
import com.minovex.video.ui.AbsListFragment;
import com.minovex.video.utils.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import dkc.video.fsbox.R;

import java.util.ArrayList;

/*
 * The comments of an item (arg "itemUrl"), a page at a time: the next page is loaded
 * when the list is scrolled to its end.
 */
public class CommentsFragment extends AbsListFragment implements LoaderManager.LoaderCallbacks<ApiResponse<ArrayList<Comment>>>, AbsListView.OnScrollListener {

	private String itemUrl;
	private CommentsAdapter adapter;
	private int currentPage = 0;
	private boolean loading = false;
	private boolean hasMore = true;
	private ApiResponse<ArrayList<Comment>> lastResponse = null;

	public CommentsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemUrl = getArguments().getString("itemUrl");
		adapter = new CommentsAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.comments_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) getView().findViewById(android.R.id.empty)).setText(R.string.msg_comments_empty);
		getListView().setOnScrollListener(this);
		setListShown(false);
		loading = true;
		LoaderManager.getInstance(this).initLoader(0, null, this);
	}

	@Override
	public Loader<ApiResponse<ArrayList<Comment>>> onCreateLoader(int id, Bundle args) {
		return new CommentsLoader(getActivity().getApplicationContext(), itemUrl, currentPage);
	}

	@Override
	public void onLoadFinished(Loader<ApiResponse<ArrayList<Comment>>> loader, ApiResponse<ArrayList<Comment>> response) {
		loading = false;
		// a loader hands its cached page again when restarted
		if (response == null || response == lastResponse)
			return;
		lastResponse = response;
		if (response.getCode() == 200) {
			ArrayList<Comment> comments = response.getData();
			hasMore = comments != null && comments.size() > 0;
			if (comments != null)
				adapter.addAll(comments);
		} else {
			hasMore = false;
			UiUtils.showErrorForCode(getActivity(), response.getCode());
		}
		if (getListAdapter() == null)
			setListAdapter(adapter);
		setListShown(true);
	}

	@Override
	public void onLoaderReset(Loader<ApiResponse<ArrayList<Comment>>> loader) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!loading && hasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			currentPage++;
			LoaderManager.getInstance(this).restartLoader(0, null, this);
		}
	}

	private static class CommentsAdapter extends ArrayAdapter<Comment> {

		CommentsAdapter(Context context) {
			super(context, R.layout.comment_item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.comment_item, parent, false);
			Comment comment = getItem(position);
			((TextView) view.findViewById(R.id.comment_author)).setText(comment.getAuthor());
			((TextView) view.findViewById(R.id.comment_date)).setText(comment.getDate());
			((TextView) view.findViewById(R.id.comment_text)).setText(comment.getMessage());
			((TextView) view.findViewById(R.id.comment_votes)).setText(
					(comment.isPositive() ? "+" : "-") + (comment.getVotes() > 0 ? String.valueOf(comment.getVotes()) : ""));
			ImageView avatar = view.findViewById(R.id.comment_avatar);
			avatar.setImageDrawable(null);
			if (!TextUtils.isEmpty(comment.getAvatar()))
				ImageLoader.getInstance().displayImage(comment.getAvatar(), avatar);
			return view;
		}
	}
}

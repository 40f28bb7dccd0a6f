package com.minovex.fs.ui.details;

import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.minovex.fs.FSApp;
import com.minovex.fs.data.loaders.ItemsLoader;
import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.ItemsRef;
import com.minovex.fs.ui.adapters.ItemListAdapter;
import com.minovex.fs.util.AppPrefs;
import com.minovex.fs.util.CategoryUtils;
import com.minovex.fs.util.ItemLayoutUtils;
import com.minovex.video.entities.ApiResponse;
import com.minovex.video.ui.AbsListFragment;
import com.minovex.video.utils.UiUtils;

import dkc.video.fsbox.R;

import java.util.ArrayList;

/*
 * Paged grid of items: the items of a category (args "category", and "filter" for a genre/year/person),
 * the next page loaded when the grid is scrolled to its end (autoLoad).
 */
public class ItemsGridFragment extends AbsListFragment implements LoaderManager.LoaderCallbacks<ApiResponse<ArrayList<Item>>>, AbsListView.OnScrollListener {

	protected ItemListAdapter adapter;
	protected boolean autoLoad = true;
	private Category category = null;
	private ItemsRef filter = null;
	private int currentPage = 0;
	private boolean loading = false;
	private boolean hasMore = true;
	private ApiResponse<ArrayList<Item>> lastResponse = null;

	public static ItemsGridFragment newInstance(int categoryId, ItemsRef filter) {
		ItemsGridFragment fragment = new ItemsGridFragment();
		Bundle args = new Bundle();
		args.putInt("category", categoryId);
		args.putSerializable("filter", filter);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ItemListAdapter(getActivity(), ItemLayoutUtils.getItemLayout(getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.items_grid_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		restoreState(savedInstanceState);

		((TextView) getView().findViewById(android.R.id.empty)).setText(R.string.msg_items_empty);
		getListView().setFastScrollEnabled(AppPrefs.isFastScroll(getActivity()));
		getListView().setOnScrollListener(this);
		if (adapter.getCount() > 0) {
			setListAdapter(adapter);
		} else {
			setListShown(false);
			loading = true;
			// from the first page: a loader kept through a recreation may hold a later one
			LoaderManager.getInstance(this).restartLoader(0, null, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getListView() instanceof GridView) {
			((GridView) getListView()).setColumnWidth(ItemLayoutUtils.getItemWidth(getActivity()));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (category != null)
			outState.putInt("category", category.getId());
		outState.putSerializable("filter", filter);
	}

	/*
	 * Restore the category and filter from the savedInstanceState, or from the
	 * fragment arguments when there is none.
	 */
	protected void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null)
			savedInstanceState = getArguments();
		if (savedInstanceState != null) {
			category = CategoryUtils.findCategoryById(savedInstanceState.getInt("category"));
			filter = (ItemsRef) savedInstanceState.getSerializable("filter");
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/*
	 * Loads the first page again (e.g. with another sort order).
	 */
	public void reload() {
		currentPage = 0;
		hasMore = true;
		loading = true;
		adapter.setItems(null);
		adapter.notifyDataSetChanged();
		setListShown(false);
		LoaderManager.getInstance(this).restartLoader(0, null, this);
	}

	@Override
	public Loader<ApiResponse<ArrayList<Item>>> onCreateLoader(int id, Bundle args) {
		return new ItemsLoader(getActivity().getApplicationContext(), category, currentPage, filter);
	}

	@Override
	public void onLoadFinished(Loader<ApiResponse<ArrayList<Item>>> loader, ApiResponse<ArrayList<Item>> response) {
		loading = false;
		// a loader hands its cached page again when restarted
		if (response == null || response == lastResponse)
			return;
		lastResponse = response;
		if (response.getCode() == 200) {
			ArrayList<Item> items = response.getData();
			hasMore = items != null && items.size() > 0;
			if (currentPage == 0)
				adapter.setItems(items);
			else if (items != null)
				adapter.getItems().addAll(items);
			adapter.notifyDataSetChanged();
		} else {
			hasMore = false;
			UiUtils.showErrorForCode(getActivity(), response.getCode());
		}
		if (getListAdapter() == null)
			setListAdapter(adapter);
		setListShown(true);
	}

	@Override
	public void onLoaderReset(Loader<ApiResponse<ArrayList<Item>>> loader) {
	}

	@Override
	public void onItemClick(AbsListView l, View v, int position, long id) {
		Item item = adapter.getItem(position);
		if (item != null)
			FSApp.openItem(getActivity(), v, item.getUrl());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (autoLoad && !loading && hasMore && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			currentPage++;
			LoaderManager.getInstance(this).restartLoader(0, null, this);
		}
	}
}

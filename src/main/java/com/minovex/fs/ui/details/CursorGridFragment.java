package com.minovex.fs.ui.details;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.minovex.fs.FSApp;
import com.minovex.fs.entities.Item;
import com.minovex.fs.ui.adapters.ItemListAdapter;
import com.minovex.fs.ui.adapters.ItemViewHolder;
import com.minovex.fs.util.AppPrefs;
import com.minovex.fs.util.ItemLayoutUtils;
import com.minovex.video.ui.AbsListFragment;

import dkc.video.fsbox.R;

/*
 * Grid of the items of a local list (favourites, history, an online favourites section):
 * a cursor with the columns _id, url, name, extname, years, poster from the subclass's loader.
 */
public abstract class CursorGridFragment extends AbsListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	protected ItemsCursorAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.items_grid_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ItemsCursorAdapter(getActivity(), ItemLayoutUtils.getItemLayout(getActivity()));
		onListReady();
		setListShown(false);
		LoaderManager.getInstance(this).initLoader(0, null, this);
	}

	/*
	 * The list view exists: subclasses register their context menu and empty text here.
	 */
	public void onListReady() {
		getListView().setFastScrollEnabled(AppPrefs.isFastScroll(getActivity()));
		setListAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getListView() instanceof GridView) {
			((GridView) getListView()).setColumnWidth(ItemLayoutUtils.getItemWidth(getActivity()));
		}
	}

	protected void restoreState(Bundle savedInstanceState) {
	}

	public void setEmptyText(CharSequence text) {
		View empty = getView() != null ? getView().findViewById(android.R.id.empty) : null;
		if (empty instanceof TextView)
			((TextView) empty).setText(text);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
		setListShown(true);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AbsListView l, View v, int position, long id) {
		Item item = adapter.getItemAt(position);
		if (item != null)
			FSApp.openItem(getActivity(), v, item.getUrl());
	}

	protected static class ItemsCursorAdapter extends CursorAdapter {
		private final int layoutId;

		ItemsCursorAdapter(Context context, int layoutId) {
			super(context, null, 0);
			this.layoutId = layoutId;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
			view.setTag(ItemListAdapter.createViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ItemListAdapter.bindItem(toItem(cursor), (ItemViewHolder) view.getTag());
		}

		public int getItemIdAt(int position) {
			Cursor cursor = getCursor();
			if (cursor == null || !cursor.moveToPosition(position))
				return -1;
			return cursor.getInt(cursor.getColumnIndex("_id"));
		}

		Item getItemAt(int position) {
			Cursor cursor = getCursor();
			if (cursor == null || !cursor.moveToPosition(position))
				return null;
			return toItem(cursor);
		}

		private static Item toItem(Cursor cursor) {
			Item item = new Item();
			item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			item.setName(cursor.getString(cursor.getColumnIndex("name")));
			item.setExtName(cursor.getString(cursor.getColumnIndex("extname")));
			item.setYears(cursor.getString(cursor.getColumnIndex("years")));
			item.setPosterUrl(cursor.getString(cursor.getColumnIndex("poster")));
			return item;
		}
	}
}

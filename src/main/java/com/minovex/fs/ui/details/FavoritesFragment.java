/*
 * Lists the favorites held by VideoItemsProvider in the grid that CursorGridFragment supplies, and
 * lets the user delete one through a context menu. The loader queries FAVORITES_URI. Once the list
 * is ready, the context menu is registered and the empty text is set. A delete removes the row
 * through LibraryDao and then notifies the provider that favorites changed.
 */
package com.minovex.fs.ui.details;

import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.minovex.fs.data.database.LibraryDao;
import com.minovex.fs.data.providers.VideoItemsProvider;

import dkc.video.fsbox.R;

public class FavoritesFragment extends CursorGridFragment {

	@Override
	public Loader<Cursor> onCreateLoader(int id,
			Bundle data) {
		return new CursorLoader(getActivity().getApplicationContext(), VideoItemsProvider.FAVORITES_URI,
				null, null, null, null);
	}

	@Override
	public void onListReady() {
		super.onListReady();
		registerForContextMenu(getListView());
		setEmptyText(getString(R.string.msg_favorites_empty));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.hist_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {

		// Context item selections reach every fragment that is attached, so only the visible one
		// acts; returning false passes the call on.
		if(!getUserVisibleHint())
			return false;
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem
				.getMenuInfo();
		int itemId = adapter.getItemIdAt(info.position);

		// Acts only for a positive id and the delete entry of hist_menu; any other case returns
		// false.
		if (itemId > 0 && menuItem.getItemId() == R.id.fav_menu_delete) {
			new LibraryDao(getActivity().getApplicationContext())
					.removeFavoriteById(itemId);
			VideoItemsProvider.notifyFavoritesChanged(getActivity().getApplicationContext());
			return true;
		}
		return false;
	}
	
	
}

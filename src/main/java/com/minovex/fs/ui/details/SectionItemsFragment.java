/*
 * Shows the items of one section and category from VideoItemsProvider and offers a context menu to
 * delete a favorite. The section and category come from the arguments or the saved state. They are
 * restored in onCreate and written back in onSaveInstanceState, and the loader URI is built from
 * them. A delete rebuilds an Item from the cursor row and hands it to FavoritesSyncService instead
 * of changing the database here.
 */
package com.minovex.fs.ui.details;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.minovex.fs.data.providers.VideoItemsProvider;
import com.minovex.fs.entities.Item;
import com.minovex.fs.services.FavoritesSyncService;

import dkc.video.fsbox.R;

public class SectionItemsFragment extends CursorGridFragment {

	/**
	 * Both start empty, so no context menu appears until restoreState fills them.
	 */
	private String section = "";
	private String category = "";
	
	public static SectionItemsFragment newInstance(
			String section, String category) {
		SectionItemsFragment fragment = new SectionItemsFragment();
		Bundle args = new Bundle();

		args.putString("section", section);
		args.putString("category", category);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Section and category must be set before onCreateLoader builds the query URI from them.
		restoreState(savedInstanceState);
		setRetainInstance(false);
	}
	
	@Override
	public void onListReady() {
		super.onListReady();
		registerForContextMenu(getListView());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// No menu is inflated for an empty category or for the "recommended" section, so
		// long-press shows nothing there.
		if(category.length()<=0 || section.equals("recommended"))
			return;
		
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.fav_menu, menu);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		if (adapter != null) {
			Cursor c = adapter.getCursor();
			c.moveToPosition(info.position);
			// The menu header is the item's "name" column at the pressed position.
			String title = c.getString(c.getColumnIndex("name"));
			menu.setHeaderTitle(title);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {

		// Other attached fragments also receive this call; only the visible one handles it.
		if(!getUserVisibleHint())
			return false;
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem
				.getMenuInfo();

		if (menuItem.getItemId() == R.id.fav_menu_delete) {

			if (adapter != null) {
				Cursor cursor = adapter.getCursor();
				// If the position can't be reached, no delete is sent, yet true is still returned
				// because the delete entry was chosen.
				if (cursor.moveToPosition(info.position)) {
					String href = cursor.getString(cursor
							.getColumnIndex("url"));
					String poster = cursor.getString(cursor
							.getColumnIndex("poster"));
					String title = cursor.getString(cursor
							.getColumnIndex("name"));
					String extname = cursor.getString(cursor
							.getColumnIndex("extname"));
					String years = cursor.getString(cursor
							.getColumnIndex("years"));
					// The Item is rebuilt from the url, name, extname, poster and years columns of
					// the row.
					Item item = new Item();
					item.setUrl(href);
					item.setName(title);
					item.setExtName(extname);
					item.setPosterUrl(poster);
					item.setYears(years);

					Log.d("section", title);
					// The service receives the section together with the item, so it knows which
					// favorites list to change.
					FavoritesSyncService.requestDelete(getActivity(), section, item);
				}
			}
			return true;
		}

		return false;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);	
		outState.putString("section", section);
		outState.putString("category", category);
	}
	
	/*
	 * Restore UI state from the savedInstanceState, or from the fragment
	 * arguments when there is none.
	 */
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		// Saved state wins over arguments, e.g. after a rotation the bundle from
		// onSaveInstanceState is used; on a first creation the arguments from newInstance are
		// used.
		if (savedInstanceState == null)
			savedInstanceState = getArguments();
		if (savedInstanceState != null) {
			section = savedInstanceState.getString("section");
			category = savedInstanceState.getString("category");
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id,
			Bundle data) {

		// The URI combines the section and the category, so each pair loads its own list.
		Uri uri = VideoItemsProvider.buildFavoritesUri(section, category);

		return new CursorLoader(getActivity().getApplicationContext(),
				uri, null, null, null, null);
	}

}

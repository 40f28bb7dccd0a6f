/*
 * Shows a grid of related items handed in as the serializable "related" argument and opens the
 * tapped item's page. The adapter is filled in onCreate and attached in onActivityCreated, once
 * the list view exists. The instance is retained, so the adapter and its items outlive
 * configuration changes. Column width is recomputed on each resume from the layout preference.
 */
package com.minovex.fs.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.minovex.fs.FSApp;
import com.minovex.fs.entities.Item;
import com.minovex.fs.ui.adapters.ItemListAdapter;
import com.minovex.fs.util.ItemLayoutUtils;
import com.minovex.video.ui.AbsListFragment;

import dkc.video.fsbox.R;

import java.util.ArrayList;

public class RelatedGridFragment extends AbsListFragment {
	protected ItemListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ItemListAdapter(getActivity(), R.layout.grid_item);
		// The arguments must hold an ArrayList of items under "related"; the cast is unchecked.
		adapter.setItems((ArrayList<Item>) getArguments().getSerializable("related"));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.items_grid_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerForContextMenu(getListView());
		setHasOptionsMenu(true);
		setListAdapter(adapter);
		setRetainInstance(true);
	}

	@Override
	public void onItemClick(AbsListView l, View v, int position, long id) {
		Item item = adapter.getItem(position);
		// Positions without an item are ignored.
		if (item != null)
			FSApp.openItem(getActivity(), v, item.getUrl());
	}
	
	/**
	 * Only a GridView has column widths. ItemLayoutUtils gives the list width for the "fl_list"
	 * layout and the grid width for any other value.
	 */
	private void updateColumnWidth() {
		if (getListView() instanceof GridView) {
			((GridView)getListView()).setColumnWidth(ItemLayoutUtils.getItemWidth(getActivity()));
		}
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so a layout preference changed on another screen applies when the
		// user comes back.
		updateColumnWidth();
	}	
}

package com.minovex.fs.ui.details;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

import com.minovex.fs.data.loaders.SearchLoader;
import com.minovex.fs.entities.Item;
import com.minovex.video.entities.ApiResponse;

import java.util.ArrayList;

public class SearchResultsFragment extends ItemsGridFragment {

	private String query = "";

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		autoLoad = false;
		if (savedInstanceState != null) {
			query = savedInstanceState.getString("query");
		}
	}

	@Override
	public void e(Bundle savedInstanceState) {
		super.e(savedInstanceState);
		savedInstanceState.putString("query", getQuery());
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		if (savedInstanceState == null) {
			savedInstanceState = g();
		}
		if (savedInstanceState != null) {
			query = savedInstanceState.getString("query");
			((AppCompatActivity) h()).h().a(
					"\"" + getQuery() + "\"");
		}
	}

	@Override
	public Loader<ApiResponse<ArrayList<Item>>> onCreateLoader(
			int id,
			Bundle args) {
		return new SearchLoader(h().getApplicationContext(),
				getQuery(), getCurrentPage());
	}

	public String getQuery() {
		return query;
	}

}

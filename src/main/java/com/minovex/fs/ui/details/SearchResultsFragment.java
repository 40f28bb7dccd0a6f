/*
 * Runs a paged search for a query string and shows the results in the inherited item grid. The
 * query comes from the saved state or, on first creation, from the fragment arguments under
 * "query". It is written back on save so it survives recreation. Each time the loader is created,
 * the query is passed with the current page to a SearchLoader.
 */
package com.minovex.fs.ui.details;

import android.os.Bundle;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AppCompatActivity;

import com.minovex.fs.data.loaders.SearchLoader;
import com.minovex.fs.entities.Item;
import com.minovex.video.entities.ApiResponse;

import java.util.ArrayList;

public class SearchResultsFragment extends ItemsGridFragment {

	private String query = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so it overrides whatever value the parent assigned there.
		autoLoad = false;
		if (savedInstanceState != null) {
			query = savedInstanceState.getString("query");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("query", getQuery());
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		// Without saved state the query is read from the arguments, which is the path a freshly
		// opened search takes.
		if (savedInstanceState == null) {
			savedInstanceState = getArguments();
		}
		if (savedInstanceState != null) {
			// The title shows the query wrapped in double quotes, so a search for cats is titled
			// with "cats" in quotes.
			query = savedInstanceState.getString("query");
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
					"\"" + getQuery() + "\"");
		}
	}

	@Override
	public Loader<ApiResponse<ArrayList<Item>>> onCreateLoader(
			int id,
			Bundle args) {
		return new SearchLoader(getActivity().getApplicationContext(),
				getQuery(), getCurrentPage());
	}

	public String getQuery() {
		return query;
	}

}

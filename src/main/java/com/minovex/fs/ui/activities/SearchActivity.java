/*
 * Search screen that routes each incoming intent. An ACTION_VIEW intent opens the item details
 * screen with the intent data passed as itemUrl. Any other intent builds a SearchResultsFragment
 * from its extras, taking the query from the "query" extra or else from the intent data, and logs
 * it as a search event. Intents arrive through onCreate on first launch and through onNewIntent
 * afterwards. The toolbar search item set up in onCreateOptionsMenu is expanded by the search key
 * and collapsed by back.
 */
package com.minovex.fs.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.minovex.fs.ui.details.SearchResultsFragment;
import com.minovex.fs.util.BannerAdController;
import com.minovex.fs.util.SearchHelper;

import dkc.video.fsbox.R;

public class SearchActivity extends BaseActivity {

    MenuItem searchMenuItem;
    private BannerAdController adHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Typing on a hardware keyboard starts a local search instead of being ignored.
		setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);

        // On recreation the results fragment is restored by the fragment manager, so the intent is
        // not handled again.
        if (savedInstanceState == null) 
    		handleIntent(getIntent());
        
        adHelper = new BannerAdController();
        adHelper.showMoPubBanner(findViewById(R.id.adview));
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (adHelper != null)
			adHelper.destroy();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_items;
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        // update activity content using this new intent
		setIntent(intent);
		// setIntent comes first so that later getIntent() calls return this intent rather than the
		// one that created the activity.
		handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
		if (intent != null) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				// open the item referenced by the intent data
				Intent detailIntent = new Intent(SearchActivity.this, ItemActivity.class);
	        	detailIntent.putExtra("itemUrl", intent.getDataString());
	            startActivity(detailIntent);
	            // Finishing means back from the details screen skips this empty search screen.
	            finish();
			} else {
				// try get search result
	            Bundle extras = intent.getExtras();

				// Starts as an empty string, but getString can still return null when the extras
				// lack "query". A null or empty query falls back to the intent data when that
				// exists.
				String query = "";
	            if (extras != null)
	            	query = extras.getString("query");
	            // fall back to the intent data as query
	            if ((query == null || query.length() == 0) && intent.getDataString() != null) {
	            	query = intent.getDataString();
	            	// A new Bundle is created when the intent had no extras, so the fragment's
	            	// arguments always hold the query taken from the data.
	            	if (extras == null)
	            		extras = new Bundle();
	            	extras.putString("query", query);
	            }

            	trackEvent("search", query, "");

            	// Fragment currently displayed
            	SearchResultsFragment resultsFragment = (SearchResultsFragment) getSupportFragmentManager().findFragmentById(R.id.detailsContainer);

            	// if current fragment does not contain search query results, replace fragment 
            	if (resultsFragment == null || resultsFragment.getQuery() == null || !resultsFragment.getQuery().toLowerCase().equals(query)) {
	            	// Reached when no fragment is shown, its query is null, or its lower-cased
	            	// query differs from the new one. Otherwise the current results are kept.
	            	resultsFragment = new SearchResultsFragment();
	            	resultsFragment.setArguments(extras);
	            	
	            	// swap current fragment with new results fragment
	            	getSupportFragmentManager().beginTransaction().replace(R.id.detailsContainer, resultsFragment).commit();
            	}
			}
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        searchMenuItem = SearchHelper.setupSearchMenu(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSearchRequested() {
        // The toolbar search view is tried first. The platform search dialog is used only when
        // expandSearch reports it did nothing.
        boolean pressed = SearchHelper.expandSearch(this, searchMenuItem);
        if (!pressed) {
        	pressed = super.onSearchRequested();
        }
        return pressed;
    }

    @Override
    public void onBackPressed() {
    	// When the search view is expanded, back only collapses it and stays on this screen.
    	if (searchMenuItem != null && MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
    		MenuItemCompat.collapseActionView(searchMenuItem);
    	} else { 
    		super.onBackPressed();
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only request code 3097 is handled. This screen finishes when handleSearchResult returns
    	// true.
    	if (requestCode == 3097)
    		if (SearchHelper.handleSearchResult(this, data))
    			finish();
    }
}

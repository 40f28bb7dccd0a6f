/*
 * Shows a grid of items related to one item by hosting a RelatedGridFragment in detailsContainer,
 * with a banner ad beneath it. The item and its related list arrive in the launching intent's
 * extras under "item" and "related". They are saved back under the same keys, so a recreated
 * activity reads them from its state bundle instead. That bundle is also handed to the fragment as
 * its arguments.
 */
package com.minovex.fs.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.minovex.fs.entities.Item;
import com.minovex.fs.ui.details.RelatedGridFragment;
import com.minovex.fs.util.BannerAdController;

import dkc.video.fsbox.R;

import java.util.ArrayList;

public class RelatedFilms extends BaseActivity {

    ArrayList<Item> relatedItems;
    Item item;
    private BannerAdController adHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContent(savedInstanceState);
        
        adHelper = new BannerAdController();
        adHelper.showMoPubBanner(findViewById(R.id.adview));
    }
    
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The null check guards destroy() in case onCreate did not get as far as creating the
		// controller.
		if (adHelper != null)
			adHelper.destroy();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_items;
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	if (relatedItems != null)
    		outState.putSerializable("related", relatedItems);
    	if (item != null)
    		outState.putSerializable("item", item);
		super.onSaveInstanceState(outState);
    }

	 private void initContent(Bundle savedInstanceState) {
    	
        // Saved state takes precedence over the intent extras. Because onSaveInstanceState writes
        // the same keys, both sources are read the same way.
        Bundle args = savedInstanceState;
        if (args == null && getIntent() != null)
        	args = getIntent().getExtras();
        if (args != null) {
            relatedItems = (ArrayList<Item>) args.getSerializable("related");
            item = (Item) args.getSerializable("item");
        }

        if (item != null) {
        	getSupportActionBar().setTitle(item.getName());
        	getSupportActionBar().setSubtitle(getString(R.string.tab_related_items));
        }
        
        RelatedGridFragment contentFragment = (RelatedGridFragment) getSupportFragmentManager().findFragmentById(R.id.detailsContainer);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // created and added only on first launch, and no duplicate is stacked.
        if (contentFragment == null) {
        	contentFragment = new RelatedGridFragment();
        	contentFragment.setArguments(args);
        	getSupportFragmentManager().beginTransaction().replace(R.id.detailsContainer, contentFragment).commit();
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// Up simply finishes this screen and returns to whichever screen opened it.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
    

}

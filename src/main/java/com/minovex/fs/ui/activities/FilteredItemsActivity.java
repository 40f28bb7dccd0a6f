package com.minovex.fs.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.ItemsRef;
import com.minovex.fs.ui.details.ItemsGridFragment;
import com.minovex.fs.util.BannerAdController;
import com.minovex.fs.util.CategoryUtils;

import dkc.video.fsbox.R;

/*
 * The items of a category filtered by a genre, year, country or person (extras "category", "filter").
 */
public class FilteredItemsActivity extends BaseActivity {

	private BannerAdController adHelper;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int categoryId = getIntent().getIntExtra("category", 0);
		ItemsRef ref = (ItemsRef) getIntent().getSerializableExtra("filter");
		if (ref != null)
			getSupportActionBar().setTitle(ref.toString());
		Category category = CategoryUtils.findCategoryById(categoryId);
		if (category != null)
			getSupportActionBar().setSubtitle(category.getName());

		if (getSupportFragmentManager().findFragmentById(R.id.detailsContainer) == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.detailsContainer, ItemsGridFragment.newInstance(categoryId, ref)).commit();
		}

		adHelper = new BannerAdController();
		adHelper.showMoPubBanner(findViewById(R.id.adview));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adHelper != null)
			adHelper.destroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

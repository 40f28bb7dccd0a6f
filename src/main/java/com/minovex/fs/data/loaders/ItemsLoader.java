/*
 * Background task that loads one page of items in a category through FsItemClient. The sort order
 * is read from AppPrefs when the load runs, not at construction, so a changed preference applies
 * to the next load of the same task.
 */
package com.minovex.fs.data.loaders;

import android.content.Context;

import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.ItemsRef;
import com.minovex.fs.services.FsItemClient;
import com.minovex.fs.util.AppPrefs;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.io.task.EntityTask;

import java.util.ArrayList;

public class ItemsLoader extends EntityTask {
	private Category category = null;
	private int page = 0;
	private ItemsRef itemsRef = null;

	@Override
	public Object fetchData() throws AccessDeniedError, NetworkError, ParseError {
		return loadItems();
	}

	public ItemsLoader(Context context, Category category, int page, ItemsRef itemsRef) {
		super(context);
		this.category = category;
		this.page = page;
		this.itemsRef = itemsRef;
	};

	public ArrayList<Item> loadItems() throws AccessDeniedError, NetworkError, ParseError {
		// The client receives the application context, while the search and user loaders pass the
		// task's own context.
		FsItemClient client = new FsItemClient(getContext().getApplicationContext());
		return client.loadCategoryItems(category, page, AppPrefs.getItemsSort(getContext()), itemsRef);
	}
}

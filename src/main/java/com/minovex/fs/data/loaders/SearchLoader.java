/*
 * Background task that runs a text search for one result page through FsItemClient. The query and
 * page are fixed at construction, and fetchData returns the resulting item list, letting the
 * client's access, network and parse errors propagate.
 */
package com.minovex.fs.data.loaders;

import android.content.Context;

import com.minovex.fs.entities.Item;
import com.minovex.fs.services.FsItemClient;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.io.task.EntityTask;

import java.util.ArrayList;

public class SearchLoader extends EntityTask {
	private String query = null;
	private int page = 0;

	@Override
	public Object fetchData() throws AccessDeniedError, NetworkError, ParseError {
		return search();
	}

	public SearchLoader(Context context, String query, int page) {
		super(context);
		this.query = query;
		this.page = page;
	};

	public ArrayList<Item> search() throws AccessDeniedError, NetworkError, ParseError {
		FsItemClient client = new FsItemClient(getContext());
		return client.searchItems(query, page);
	}
}

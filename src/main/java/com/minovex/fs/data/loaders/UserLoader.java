/*
 * Background task that fetches the ItemState for the single item URL given at construction,
 * through FsItemClient.getItemDetails. Any access, network or parse error from the client
 * propagates out of fetchData.
 */
package com.minovex.fs.data.loaders;

import android.content.Context;

import com.minovex.fs.data.ItemState;
import com.minovex.fs.services.FsItemClient;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.io.task.EntityTask;

public class UserLoader extends EntityTask {
	private String itemUrl;

	@Override
	public Object fetchData() throws AccessDeniedError, NetworkError, ParseError {
		return loadItemDetails();
	}

	public UserLoader(Context context, String itemUrl) {
		super(context);
		this.itemUrl = itemUrl;
	};

	public ItemState loadItemDetails() throws AccessDeniedError, NetworkError, ParseError {
		FsItemClient client = new FsItemClient(getContext());
		return client.getItemDetails(itemUrl);
	}
}

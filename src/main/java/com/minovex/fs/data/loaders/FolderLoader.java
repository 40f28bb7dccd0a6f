/*
 * Background task that loads the entries of one folder of an item through FolderItemsLoader. The
 * constructor reads the optional "folderId" and "seasonNum" keys from the Bundle; a null Bundle or
 * a missing key keeps the defaults of "0" and 0.
 */
package com.minovex.fs.data.loaders;

import android.content.Context;
import android.os.Bundle;

import com.minovex.fs.entities.FSFolderItem;
import com.minovex.fs.entities.Item;
import com.minovex.fs.services.FolderItemsLoader;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.io.task.EntityTask;

import java.util.ArrayList;

public class FolderLoader extends EntityTask {
	private Item item;
	private String folderId = "0";
	private int seasonNum = 0;

	@Override
	public Object fetchData() throws AccessDeniedError, NetworkError, ParseError {
		return loadFolder();
	}

	public FolderLoader(Context context, Item item, Bundle options) {
		super(context);
		this.item = item;
		if (options != null && options.containsKey("folderId"))
			folderId = options.getString("folderId");
		if (options != null && options.containsKey("seasonNum"))
			seasonNum = options.getInt("seasonNum");
	};

	public ArrayList<FSFolderItem> loadFolder() throws AccessDeniedError, NetworkError, ParseError {
		 // A new FolderItemsLoader is built per call, and its access, network and parse errors
		 // pass straight out of fetchData.
		 return new FolderItemsLoader(getContext()).loadFolder(item, folderId, seasonNum);
	}
}

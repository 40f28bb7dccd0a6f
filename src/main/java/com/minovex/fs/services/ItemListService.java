/*
 * Fetches an item's page with ItemDetailsParser and returns only the related-item list from the
 * built result. Access, network and parse errors are passed on to the caller.
 */
package com.minovex.fs.services;

import android.content.Context;

import com.minovex.fs.data.parsers.ItemDetailsParser;
import com.minovex.fs.entities.Item;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;

import java.util.ArrayList;

class ItemListService extends FsApiService {

    ItemListService(Context context) {
        super(context);
    }

    // The items related to an item: the "similar" posters of its page
    public ArrayList<Item> loadItems(String itemUrl) throws AccessDeniedError, NetworkError, ParseError {
        ItemDetailsParser parser = new ItemDetailsParser();
        fetchPage(itemUrl, parser);
        return parser.buildResult().getItems();
    }
}

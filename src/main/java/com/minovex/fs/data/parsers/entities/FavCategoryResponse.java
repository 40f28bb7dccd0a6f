/*
 * Bundles one favourites list and one category with the items fetched for that pair.
 * FavoritesService builds one per pair, and each getter returns the same reference that was passed
 * to the constructor.
 */
package com.minovex.fs.data.parsers.entities;

import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.FavCategory;
import com.minovex.fs.entities.Item;

import java.util.ArrayList;

public class FavCategoryResponse {

    private FavCategory favCategory;
    private Category category;
    private ArrayList<Item> items;

    public FavCategoryResponse(FavCategory favCategory, Category category, ArrayList<Item> items) {
        this.favCategory = favCategory;
        this.category = category;
        this.items = items;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public FavCategory getFavCategory() {
        return favCategory;
    }

    public Category getCategory() {
        return category;
    }
}

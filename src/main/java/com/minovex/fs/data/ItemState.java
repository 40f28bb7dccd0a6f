package com.minovex.fs.data;

import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.ItemDetails;

import java.util.ArrayList;

public class ItemState {
	
	private ArrayList<Item> items;
	private ItemDetails details;
	
	private boolean loaded = false;
	private boolean cached = false;
	private String query = "";
	
	public ItemState(){}

	public ItemDetails getDetails() {
		return details;
	}

	public void setDetails(ItemDetails details) {
		this.details = details;
	}

	public ArrayList<Item> getItems() {
		return items;
	}

	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
	
}

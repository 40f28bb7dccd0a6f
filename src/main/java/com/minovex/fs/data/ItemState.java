/*
 * Holds one item's loaded state: its details, an item list, two flags and a trailer page URL. It
 * has no logic; the lists and details start null, the flags start false, and the trailer URL
 * starts as "" rather than null.
 */
package com.minovex.fs.data;

import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.ItemDetails;

import java.util.ArrayList;

public class ItemState {
	
	/**
	 * Stored and returned as the same list object, so a caller that edits the list changes this
	 * state.
	 */
	private ArrayList<Item> items;
	private ItemDetails details;
	
	private boolean filesAvailable = false;
	private boolean hasUserFeedback = false;
	private String trailerPageUrl = "";
	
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

	public boolean isFilesAvailable() {
		return filesAvailable;
	}

	public void setFilesAvailable(boolean filesAvailable) {
		this.filesAvailable = filesAvailable;
	}

	public boolean hasUserFeedback() {
		return hasUserFeedback;
	}

	public void setHasUserFeedback(boolean hasUserFeedback) {
		this.hasUserFeedback = hasUserFeedback;
	}

	public String getTrailerPageUrl() {
		return trailerPageUrl;
	}

	public void setTrailerPageUrl(String trailerPageUrl) {
		this.trailerPageUrl = trailerPageUrl;
	}
	
}

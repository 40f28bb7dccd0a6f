/*
 * Base adapter over an in-memory list of items that keeps the context and resource id given at
 * construction for subclasses to use. Counting and indexing come from the list.
 */
package com.minovex.video.ui.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int resourceId;
    private ArrayList<T> items = new ArrayList<T>();

    public BaseListAdapter(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }

    public Context getContext() {
        return context;
    }

    public int getResourceId() {
        return resourceId;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        // Null becomes an empty list, so getCount never sees null. The given list is kept by
        // reference, not copied, and this setter does not notify observers.
        this.items = items != null ? items : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // A position out of range returns null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }
}

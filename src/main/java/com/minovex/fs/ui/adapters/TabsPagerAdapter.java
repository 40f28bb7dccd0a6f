package com.minovex.fs.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.o;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabsPagerAdapter extends o {

    private ArrayList<TabInfo> items = new ArrayList<>();
    private final WeakReference<Context> contextRef;

    public TabsPagerAdapter(Context context, android.support.v4.app.k fm) {
        super(fm);
        contextRef = new WeakReference<>(context);

    }

    public void setItems(ArrayList<TabInfo> items) {
        this.items = items;
        c();
    }

    @Override
    public int a(Object object) {
        // pages are always recreated when the data changes
        return -2;
    }

    @Override
    public int b() {
        return items.size();
    }

    @Override
    public Fragment a(int position) {
        TabInfo item = items.get(position % items.size());
        return Fragment.a(contextRef.get(), item.getFragmentClass().getName(), item.getArgs());
    }

    @Override
    public CharSequence c(int position) {
        return items.get(position % items.size()).getTitle();
    }
}

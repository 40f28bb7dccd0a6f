/*
 * Supplies tab pages from a list of TabInfo entries, each naming a fragment class, its arguments
 * and a title. setItems swaps the list and notifies the pager. Because getItemPosition reports
 * every page as gone, the pager rebuilds all pages from the new list.
 */
package com.minovex.fs.ui.adapters;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<TabInfo> items = new ArrayList<>();
    private final WeakReference<Context> contextRef;

    public TabsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        contextRef = new WeakReference<>(context);

    }

    public void setItems(ArrayList<TabInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are always recreated when the data changes
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo keeps the index in range; an empty list gives a count of zero, so no page is
        // requested.
        TabInfo item = items.get(position % items.size());
        // The fragment is created reflectively from the class name with the tab's arguments.
        return Fragment.instantiate(contextRef.get(), item.getFragmentClass().getName(), item.getArgs());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position % items.size()).getTitle();
    }
}

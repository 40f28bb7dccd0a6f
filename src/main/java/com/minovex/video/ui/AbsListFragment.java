/*
 * Finds the list view lazily once the fragment has a view, then keeps the adapter, the list and
 * the loading-or-list visibility in step. ensureList binds the views the first time they are
 * needed, so calls made before onViewCreated only store state. An adapter set early is replayed
 * onto the list once the list is found. onDestroyView drops the view references but keeps the
 * adapter, so a recreated view gets the adapter back.
 */
package com.minovex.video.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.minovex.video.R;

/**
 * A ListFragment whose list is any AbsListView (a ListView or a GridView) of the subclass's layout:
 * the list is @android:id/list, the empty view @android:id/empty; the progress and list containers
 * (R.id.progressContainer, R.id.listContainer), when the layout has them, switch with setListShown.
 */
public class AbsListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private AbsListView list;
    private View progressContainer;
    private View listContainer;
    private ListAdapter adapter;
    /**
     * True while the list is visible; ensureList starts it as true when the layout has no progress
     * container.
     */
    private boolean listShown;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureList();
    }

    @Override
    public void onDestroyView() {
        // Only the views are cleared; the adapter is kept so the next ensureList can rebind it to
        // the new list.
        list = null;
        progressContainer = null;
        listContainer = null;
        listShown = false;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The cast relies on ensureList registering this listener only on an AbsListView.
        onItemClick((AbsListView) parent, v, position, id);
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void onItemClick(AbsListView l, View v, int position, long id) {
    }

    public void enableListFocus() {
        ensureList();
        if (list != null) {
            list.setFocusable(true);
            list.setFocusableInTouchMode(true);
        }
    }

    public AbsListView getListView() {
        ensureList();
        return list;
    }

    public void setListAdapter(ListAdapter adapter) {
        // Records whether an adapter existed before this call.
        boolean hadAdapter = this.adapter != null;
        this.adapter = adapter;
        // Without a list the adapter is only stored, and ensureList applies it later.
        if (list != null) {
            list.setAdapter(adapter);
            // Only the first adapter set while the list is hidden reveals the list; later swaps
            // leave visibility as it was.
            if (!listShown && !hadAdapter)
                setListShown(true);
        }
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    public void setSelection(int position) {
        ensureList();
        if (list != null)
            list.setSelection(position);
    }

    public void setListShown(boolean shown) {
        ensureList();
        if (listShown == shown)
            return;
        listShown = shown;
        if (progressContainer != null)
            progressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        // Toggles the whole list container when the layout has one, otherwise the list itself.
        View content = listContainer != null ? listContainer : list;
        if (content != null)
            content.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void ensureList() {
        if (list != null)
            return;
        View root = getView();
        if (root == null)
            return;
        // The root may be the list itself; otherwise the list is looked up by android.R.id.list.
        View v = root instanceof AbsListView ? root : root.findViewById(android.R.id.list);
        if (!(v instanceof AbsListView))
            return;
        list = (AbsListView) v;
        progressContainer = root.findViewById(R.id.progressContainer);
        listContainer = root.findViewById(R.id.listContainer);
        View empty = root.findViewById(android.R.id.empty);
        if (empty != null)
            list.setEmptyView(empty);
        list.setOnItemClickListener(this);
        // Without a progress container there is nothing to swap, so the list counts as already
        // shown.
        listShown = progressContainer == null;
        if (adapter != null) {
            // Clearing the field first makes setListAdapter see no previous adapter, so the list
            // is shown as on a first set.
            ListAdapter a = adapter;
            adapter = null;
            setListAdapter(a);
        }
    }
}

package com.minovex.fs.ui.activities;

import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.ItemsRef;
import com.minovex.fs.services.FsItemClient;
import com.minovex.video.utils.NetworkAsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/*
 * Loads the genres of a category for HomeActivity's genre filter.
 */
class GenresTask extends NetworkAsyncTask<Category, ArrayList<ItemsRef>> {

    private final WeakReference<HomeActivity> activityRef;
    private Category category;

    GenresTask(HomeActivity activity) {
        super(activity.getApplicationContext());
        this.activityRef = new WeakReference<HomeActivity>(activity);
    }

    @Override
    protected ArrayList<ItemsRef> fetch(Category... params) {
        category = params[0];
        try {
            return new FsItemClient(this.contextRef.get()).loadGenres(category);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<ItemsRef> result) {
        super.onPostExecute(result);
        if (this.activityRef.get() != null) {
            this.activityRef.get().showGenres(category, result);
        }
    }
}

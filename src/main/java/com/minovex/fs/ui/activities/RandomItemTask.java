/*
 * Fetches one random item for a category URL in the background and passes the result to the
 * random-video fragment that started it.
 */
package com.minovex.fs.ui.activities;

import com.minovex.fs.entities.ItemListDetail;
import com.minovex.fs.services.FsItemClient;
import com.minovex.video.utils.NetworkAsyncTask;

import java.lang.ref.WeakReference;

class RandomItemTask extends NetworkAsyncTask<String, ItemListDetail> {

    /**
     * A weak reference, so a running request does not keep a dismissed fragment alive; if it has
     * been collected, the result is dropped.
     */
    private final WeakReference<RandomVideoFragment> fragmentRef;

    public RandomItemTask(RandomVideoFragment fragment) {
        // The fragment must already be attached, since its activity supplies the context the
        // client uses.
        super(fragment.getActivity()
                .getApplicationContext());
        this.fragmentRef = new WeakReference<RandomVideoFragment>(fragment);
    }

    @Override
    protected ItemListDetail fetch(String... params) {
        return new FsItemClient(this.contextRef.get()).loadRandomItem(params[0]);
    }

    @Override
    protected void onPostExecute(ItemListDetail result) {
        super.onPostExecute(result);
        // The result may be null, and showItem handles that case.
        if (this.fragmentRef.get() != null) {
            this.fragmentRef.get().showItem(result);
        }
    }
}

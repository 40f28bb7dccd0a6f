/*
 * Resolves a list of URLs to CDN URLs through FolderItemsLoader and hands a map from each original
 * URL to its resolved URL to a callback. fetch receives the execute arguments, checkLinks builds
 * the map, and onPostExecute passes it on through deliverResult.
 */
package com.minovex.fs.util;

import android.content.Context;

import com.minovex.fs.services.FolderItemsLoader;
import com.minovex.video.utils.NetworkAsyncTask;

import java.util.Hashtable;
import java.util.List;

public class LinkCheckTask extends NetworkAsyncTask {
    private StringMapCallback callback;

    public LinkCheckTask(Context context, StringMapCallback onResult) {
        super(context);
        this.callback = onResult;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object fetch(Object[] params) {
        return checkLinks((List[]) params);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Hashtable) result);
    }

    protected Hashtable<String, String> checkLinks(List<String>... params) {
        Hashtable<String, String> result = new Hashtable<String, String>();
        FolderItemsLoader folderLoader = new FolderItemsLoader((Context) contextRef.get());
        // Only the first list passed to the task is read; the context comes from the parent's
        // reference.
        for (String url : params[0]) {
            String resolved = folderLoader.resolveCdnUrl(url);
            // Null results, and results of three characters or fewer, are dropped, so a resolved
            // value such as "abc" is left out.
            if (resolved != null && resolved.length() > 3)
                result.put(url, resolved);
        }
        return result;
    }

    protected void deliverResult(Hashtable<String, String> result) {
        // The parent's post-execute handling runs before the callback sees the map.
        super.onPostExecute(result);
        if (callback != null) callback.onResult(result);
    }
}

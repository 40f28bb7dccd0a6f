/*
 * Base task that runs fetch off the main thread and holds its context weakly, so the task does not
 * keep the context alive. Subclasses override fetch; the default returns null, and no progress is
 * published.
 */
package com.minovex.video.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class NetworkAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {
    protected final WeakReference<Context> contextRef;

    public NetworkAsyncTask(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected Result doInBackground(Params... params) {
        return fetch(params);
    }

    protected Result fetch(Params... params) {
        return null;
    }
}

package com.minovex.video.services;

import android.content.Context;

import java.lang.ref.WeakReference;

public class BaseApiService {
    /**
     * The reference is weak, so the service never keeps the context alive, and get() may return
     * null.
     */
    protected final WeakReference<Context> contextRef;

    /**
     * Constructs a new service.
     *
     * @param context The context, held weakly.
     */
    public BaseApiService(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }
}

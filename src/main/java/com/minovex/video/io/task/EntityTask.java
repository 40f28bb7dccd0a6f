/*
 * Loader that keeps the last ApiResponse and passes every non-null response to the onEntity hook,
 * whether it arrives through setResult or deliverResult.
 */
package com.minovex.video.io.task;

import android.content.Context;

import com.minovex.video.entities.ApiResponse;
import com.minovex.video.utils.NetworkLoader;

public abstract class EntityTask<T> extends NetworkLoader<ApiResponse<T>> {

	public EntityTask(Context context) {
		super(context);
	}
	
	/**
	 * While reset, the response only goes to onEntity. Otherwise it is cached, handed to the
	 * superclass when the loader is started, and passed to onEntity unless it is null.
	 */
	public void setEntity(ApiResponse<T> data) {
		if (isReset()) {
			if (data != null) {
                onEntity(data);
            }
		} else {
			lastResult = data;
			if (isStarted()) {
                super.setResult(data);
            }
            if (data == null) {
                return;
            }

            onEntity(data);
		}
	}

	@Override
	protected void onStartLoading() {
		// A cached successful response is delivered right away
		boolean cache = lastResult != null && lastResult.getData() != null && lastResult.getCode() == 200;
		if (cache) {
            setEntity(lastResult);
        }
			
		// A reload also runs when the content has changed, even after the cached response was
		// delivered.
		if (takeContentChanged() || !cache) {
			forceLoad();
	    }
	}

	@Override
	protected void onStopLoading() {
        cancelLoad();
	}

	public void deliverEntity(ApiResponse<T> entity) {
        super.deliverResult(entity);
        if (entity == null) {
            return;
        }

        onEntity(entity);
	}

    protected void onEntity(ApiResponse<T> response) {

    }

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		// The cached response goes to onEntity once more before it is dropped.
		if (lastResult != null) {
			onEntity(lastResult);
			lastResult = null;
		}
	}

    @Override
    public void setResult(ApiResponse<T> result) {
        setEntity(result);
    }

    @Override
    public void deliverResult(ApiResponse<T> result) {
        deliverEntity(result);
    }
}

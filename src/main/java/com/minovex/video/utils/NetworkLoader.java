/*
 * Base loader whose loadInBackground calls the subclass's fetchData and wraps either the data or
 * an error code in an ApiResponse. The codes are HTTP-style numbers: 200 for success, and 400,
 * 401, 403, 500 or 502 by error type.
 */
package com.minovex.video.utils;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.minovex.video.entities.ApiResponse;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.ProxyError;
import com.minovex.video.errors.RequestError;

public abstract class NetworkLoader<D> extends AsyncTaskLoader<D> {
    protected D lastResult;

    public NetworkLoader(Context context) {
        super(context);
    }

    public abstract Object fetchData() throws AccessDeniedError, NetworkError, ParseError;

    // the result, or the error as one of the codes UiUtils.showErrorForCode shows
    @SuppressWarnings("unchecked")
    @Override
    public D loadInBackground() {
        // The result is an ApiResponse cast to D, so D must be an ApiResponse type, or using the
        // result as D will fail.
        ApiResponse<Object> response = new ApiResponse<Object>();
        try {
            response.setData(fetchData());
            response.setCode(200);
        } catch (AccessDeniedError e) {
            response.setCode(403);
        } catch (ProxyError e) {
            response.setCode(401);
        } catch (RequestError e) {
            response.setCode(400);
        } catch (NetworkError e) {
            response.setCode(500);
        } catch (ParseError e) {
            // Exceptions of other types are not caught here and leave the method.
            response.setCode(502);
        }
        return (D) response;
    }

    public void setResult(D result) {
        // Delivers the given result directly, without running loadInBackground.
        super.deliverResult(result);
    }
}

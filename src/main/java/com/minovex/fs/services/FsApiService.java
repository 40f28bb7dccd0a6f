/*
 * Base class for API clients. It keeps the application context rather than the caller's context.
 * fetchPage turns a path into an absolute URL and runs a GET through HttpHandler into the given
 * parser.
 */
package com.minovex.fs.services;

import android.content.Context;

import com.minovex.fs.data.HttpHandler;
import com.minovex.fs.util.FsUrls;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.io.parser.ResponseParser;
import com.minovex.video.services.BaseApiService;

public class FsApiService extends BaseApiService {

    public FsApiService(Context context) {
        // A null context is passed on as null instead of throwing.
        super(context != null ? context.getApplicationContext() : null);
    }

    protected void fetchPage(String url, ResponseParser parser) throws AccessDeniedError, NetworkError, ParseError {
        url = FsUrls.makeAbsoluteUrl(contextRef.get(), url);
        // one retry on network or access failures
        try {
            HttpHandler.create(contextRef.get()).get(url, parser, null);
        } catch (NetworkError networkError) {
            // If the retry also fails, its error goes to the caller. ParseError is never retried.
            HttpHandler.create(contextRef.get()).get(url, parser, null);
        } catch (AccessDeniedError accessDeniedError) {
            HttpHandler.create(contextRef.get()).get(url, parser, null);
        }
    }

}

/*
 * Runs blocking HTTP requests through one lazily created OkHttpClient and sends each successful
 * response body to a ResponseParser, turning failed responses into typed errors. get and post
 * build a request with optional headers and execute it on the calling thread. They read cookies
 * from the client and pass everything to handleResponse. isReachable and fetchText return false or
 * null instead of throwing.
 */
package com.minovex.video.net;

import android.util.Log;

import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.NotFoundError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;
import com.minovex.video.io.parser.ResponseParser;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class HttpHandler {
    private OkHttpClient client;

    public HttpHandler() {

    }

    /**
     * Creates the client on first use and reuses it afterwards, so createClient runs again only if
     * it returned null.
     */
    protected OkHttpClient getClient() {
        if (client == null) {
            client = createClient();
        }

        return client;
    }

    protected OkHttpClient createClient() {
        return new OkHttpClient();
    }

    protected void onException(Exception e) {

    }

    protected void onResponse(Response resp) {

    }

    protected Request.Builder newRequestBuilder(Map<String, String> headers) {
        final Request.Builder builder = new Request.Builder();

        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        return builder;
    }

    public boolean get(String url, final ResponseParser parser, Map<String, String> headers) throws AccessDeniedError, NetworkError, ParseError {
        // A null or empty url is not an error: false comes back without any request, and true once
        // the response has been handled.
        if (url == null || url.length() <= 0) {
            return false;
        }

        Request request = newRequestBuilder(headers).url(url).build();
        try {
            Response response = getClient().newCall(request).execute();
            handleResponse(parser, response, readCookies(getClient()));
        } catch (IOException e) {
            onException(e);
            throw new NetworkError(e);
        }
        return true;
    }


    public boolean isReachable(String url) {
        boolean reachable = false;

        if (url == null || url.length() <= 0) {
            return false;
        }

        Request request = newRequestBuilder(null).url(url).build();
        try {
            Response response = getClient().newCall(request).execute();
            // Any 2xx code counts as reachable. The body is closed because it is never read, and
            // an IOException leaves the result false.
            reachable = response.isSuccessful();
            response.body().close();
        } catch (IOException e) {
            ;
        }
        return reachable;
    }


    public String fetchText(String url) {
        String text = null;

        if (url == null || url.length() <= 0) {
            return null;
        }

        Request request = newRequestBuilder(null).url(url).build();
        try {
            Response response = getClient().newCall(request).execute();
            // Body text is returned only for 2xx responses; other codes close the body and return
            // null, as does any IOException.
            if (response.isSuccessful()) {
                text = response.body().string();
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            ;
        }
        return text;
    }

    /**
     * Builds a new map on each call, so callers can add headers to it; Hashtable rejects null keys
     * and values.
     */
    public static Map<String, String> formHeaders() {
        Map<String, String> formHeaders = new Hashtable<String, String>();
        formHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        return formHeaders;
    }

    public boolean post(String url, final ResponseParser parser, Map<String, String> headers, Map<String, String> map) throws AccessDeniedError, NetworkError, ParseError {
        if (url == null || url.length() <= 0) {
            return false;
        }
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        RequestBody body = builder.build();
        Request request = newRequestBuilder(headers).url(url).post(body).build();
        try {
            Response response = getClient().newCall(request).execute();
            handleResponse(parser, response, readCookies(getClient()));
        } catch (IOException e) {
            onException(e);
            throw new NetworkError();
        }
        return true;
    }

    /**
     * Returns the stored cookies only when the client's cookie handler is a CookieManager with a
     * store. Otherwise it returns null, and the parser's cookies are left as they were.
     */
    private List<HttpCookie> readCookies(OkHttpClient client) {
        if (client.getCookieHandler() == null
                || !(client.getCookieHandler() instanceof CookieManager)) {
            return null;
        }
        CookieStore cookieStore = ((CookieManager) client.getCookieHandler())
                .getCookieStore();
        if (cookieStore != null)
            return cookieStore.getCookies();

        return null;
    }

    private void handleResponse(ResponseParser parser, Response response, List<HttpCookie> cookies) throws AccessDeniedError, ParseError, RequestError, IOException {
        onResponse(response);
        // 403 is checked first so that it becomes AccessDeniedError and not the general error
        // branch; the body is closed because it is never read.
        if (response.code() == 403) {
            response.body().close();
            throw new AccessDeniedError();
        }

        if (!response.isSuccessful()) {
            Log.e("HttpHandler", "Wrong response code: " + response.code());
            // For 5xx codes the body text becomes the error message.
            if (response.code() >= 500) {
                throw new RequestError(response.body().string());
            }
            response.body().close();

            // For other failing codes the body is closed first; 404 becomes NotFoundError and the
            // rest, such as 400, a plain RequestError.
            if (response.code() == 404) {
                throw new NotFoundError();
            }
            throw new RequestError();
        } else {
            if (parser != null) {
                if (cookies != null) {
                    // Cookies are set before parse so the parser can use them while it reads the
                    // body.
                    parser.setCookies(cookies);
                }
                parser.parse(response.body());
            }
        }
    }
}

/*
 * Extends the base HTTP handler with a desktop browser User-Agent, an optional session cookie, an
 * optional HTTP proxy and a resolver that falls back between hosts. The factory methods set the
 * fields that createClient later reads. getRedirectChain sends one request and walks back through
 * the prior responses to recover each URL it visited.
 */
package com.minovex.fs.data;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.minovex.fs.util.AppPrefs;
import com.minovex.fs.util.UserAuth;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.utils.PrefsUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Networking
 */
public class HttpHandler extends com.minovex.video.net.HttpHandler {

    /**
     * Added to every request by newRequestBuilder; because it is a Hashtable, a null key or value
     * makes put throw.
     */
    private Map<String, String> headers;
    private boolean dnsFallback = false;
	private Proxy proxy;


	private HttpHandler() {
    }

    protected HttpHandler(Map<String, String> headers) {
        this.headers = headers;
    }

    public static HttpHandler create(Context context) {
        return createWithCookies(context, true);
    }

	public static HttpHandler createWithCookies(Context context, boolean addCookie) {
        Map<String, String> headers = new Hashtable<>();
        headers.put("User-Agent",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2227.1 Safari/537.36");
        // The cookie is sent only when a context is given, cookies were requested and the user is
        // logged in; its value is the stored PHPSESSID.
        if (context != null && addCookie && UserAuth.isLoggedIn(context)) {
            headers.put("Cookie", PrefsUtils.getString(context, "PHPSESSID", ""));
        }
        HttpHandler handler = new HttpHandler(headers);
        // Kept for createClient, which passes it to FallbackNetwork.
        handler.dnsFallback = AppPrefs.isDnsBlockHackEnabled(context);
		// The proxy host and port come from preferences; building the InetSocketAddress tries to
		// resolve that host right away.
		if (AppPrefs.isProxyEnabled(context))
			handler.proxy = new Proxy(Proxy.Type.HTTP,
					new InetSocketAddress(AppPrefs.getProxyIp(context), AppPrefs.getProxyPort(context)));

        return handler;
	}

    @Override
    protected Request.Builder newRequestBuilder(Map<String, String> headers) {
        // Instance headers are added after the base builder's headers and with addHeader, so a
        // name set by both is sent twice rather than replaced.
        Request.Builder b = super.newRequestBuilder(headers);
        if (this.headers != null)
            for (Map.Entry<String, String> o : this.headers.entrySet()) {
                b.addHeader(o.getKey(), o.getValue());
            }
        return b;
    }

    public List<String> getRedirectChain(String url) throws NetworkError {
        // Returns null for a null or empty URL; otherwise returns the URLs in order, from the
        // first one requested to the final one.
        List<String> chain = null;
        if (url != null && url.length() > 0) {
            Log.d("HttpHandler", "request url: " + url);
            Request request = newRequestBuilder(null).url(url).build();
            Response response;
            try {
                OkHttpClient client = getClient();
                Call call = client.newCall(request);
                response = call.execute();
                // Only the prior responses matter here, so the body is closed at once to release
                // the connection.
                response.body().close();

                chain = new ArrayList<>();
                // The final URL goes in first, then each earlier redirect is inserted at index 0;
                // for example, A redirecting to B and then to C yields [A, B, C].
                chain.add(response.request().urlString());
                response = response.priorResponse();
                while (response != null && response.isRedirect()) {
                    chain.add(0, response.request().urlString());
                    response = response.priorResponse();
                }
            } catch (IOException e) {
                Log.e("HttpHandler", "headRequest", e);
                // Any IO failure, including a timeout, is rethrown as a NetworkError that carries
                // no cause.
                throw new NetworkError();
            }
        }
        return chain;
    }


    @Override
	protected OkHttpClient createClient() {
		OkHttpClient client = super.createClient();
        // Timeouts are 8 s to connect and 15 s to read, and they double to 16 s and 30 s when a
        // proxy is set.
        client.setRetryOnConnectionFailure(true);
		client.setConnectTimeout(8, TimeUnit.SECONDS);
		client.setReadTimeout(15, TimeUnit.SECONDS);

		if (proxy != null) {
			client.setProxy(proxy);
			client.setConnectTimeout(16, TimeUnit.SECONDS);
			client.setReadTimeout(30, TimeUnit.SECONDS);
		}

        client.setDns(new FallbackNetwork(dnsFallback));
		// Each client gets its own CookieManager that accepts all cookies, so cookies set during a
		// redirect chain are kept only within that client.
		CookieManager cookieManager = new CookieManager();
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		client.setCookieHandler(cookieManager);
		return client;
	}

    @Override
    protected void onResponse(Response response) {
    }

    @Override
    protected void onException(Exception e) {
        // Exceptions go to crash reporting and to the log; responses need no extra handling.
        Crashlytics.logException(e);
        Log.e("HttpHandler", "logError", e);
    }
}

/*
 * The test checks how the loader turns errors into response codes. Each call builds a loader whose
 * fetchData throws the given error, or returns "data" when it is null. loadInBackground runs it on
 * the test thread, and the helper returns the code after checking that data is set only on
 * success.
 */
package com.minovex.video.utils;

import static org.junit.Assert.assertEquals;

import com.minovex.video.entities.ApiResponse;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.NotFoundError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.ProxyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkLoaderTest {
    private static int codeFor(final Exception error) {
        NetworkLoader<ApiResponse<String>> loader = new NetworkLoader<ApiResponse<String>>(RuntimeEnvironment.getApplication()) {
            @Override
            public Object fetchData() throws AccessDeniedError, NetworkError, ParseError {
                // The throws clause names three checked types, so the error is rethrown as each
                // one it matches; an error that matches none falls through to returning data.
                if (error instanceof AccessDeniedError) throw (AccessDeniedError) error;
                if (error instanceof NetworkError) throw (NetworkError) error;
                if (error instanceof ParseError) throw (ParseError) error;
                return "data";
            }
        };
        ApiResponse<String> response = loader.loadInBackground();
        // An error leaves the response without data; only a successful fetch carries "data".
        assertEquals(error == null ? "data" : null, response.getData());
        return response.getCode();
    }

    @Test
    public void errorsBecomeTheCodesTheUiShows() {
        // Success gives 200, and each error type maps to its own code, such as 403 for denied
        // access and 502 for a parse failure.
        assertEquals(200, codeFor(null));
        assertEquals(403, codeFor(new AccessDeniedError()));
        assertEquals(401, codeFor(new ProxyError()));
        assertEquals(400, codeFor(new NotFoundError()));
        assertEquals(500, codeFor(new NetworkError()));
        assertEquals(502, codeFor(new ParseError("<html>")));
    }
}

/*
 * Checked exception that may wrap a causing exception; ProxyError and RequestError extend it.
 */
package com.minovex.video.errors;

public class NetworkError extends Exception {
    public NetworkError() {
    }

    public NetworkError(Exception e) {
        super(e);
    }
}

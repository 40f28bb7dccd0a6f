/*
 * NetworkError subclass with no message or cause of its own.
 */
package com.minovex.video.errors;

public class ProxyError extends NetworkError {
    public ProxyError() {
    }
}

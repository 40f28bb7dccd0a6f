/*
 * NetworkError that can carry response text, kept in a protected field for subclasses.
 */
package com.minovex.video.errors;

public class RequestError extends NetworkError {
    protected String response = null;

    public RequestError() {
    }

    public RequestError(String response) {
        this.response = response;
    }
}

/*
 * RequestError built without response text; only its type sets it apart.
 */
package com.minovex.video.errors;

public class NotFoundError extends RequestError {
    public NotFoundError() {
    }
}

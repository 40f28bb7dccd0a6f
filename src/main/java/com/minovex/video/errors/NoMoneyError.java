/*
 * Checked exception with no message or cause; only its type signals anything.
 */
package com.minovex.video.errors;

public class NoMoneyError extends Exception {
    public NoMoneyError() {
    }
}

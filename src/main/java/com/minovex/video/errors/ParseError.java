/*
 * Checked exception built either from raw response text or from a causing exception;
 * getResponseLength gives that text's length, or -1 when none was kept.
 */
package com.minovex.video.errors;

public class ParseError extends Exception {
    private String rerponseString;

    public ParseError(String response) {
        this.setRerponseString(response);
    }

    public ParseError(Exception e) {
        super(e);
    }

    public void setRerponseString(String str) {
        rerponseString = str;
    }

    public int getResponseLength() {
        return rerponseString != null ? rerponseString.length() : -1;
    }
}

/*
 * Finds the first single-quoted path that starts with /trailers/ and ends in mp4 in the page text,
 * and exposes it as the trailer URL.
 */
package com.minovex.fs.data.parsers;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrailerParser extends TextParser {
    private static final Pattern trailerPattern = Pattern.compile("'(\\/trailers\\/[^']+mp4)'", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    /**
     * Stays null when no match is found, so hasResult is false.
     */
    private String trailerUrl = null;

    @Override
    protected void onText(String body) {
        // A blank body is ignored without raising ParseError.
        if(body.trim().length() > 0) {

            Matcher m = trailerPattern.matcher(body);
            if(m.find()){
                // Keeps the relative path without its quotes, exactly as it appears in the page.
                trailerUrl = m.group(1);
            }
        }
    }

    @Override
    public boolean hasResult() {
        return !TextUtils.isEmpty(getTrailerUrl());
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }
}

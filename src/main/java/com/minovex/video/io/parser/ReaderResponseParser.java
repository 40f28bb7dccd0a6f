/*
 * Hands an HTML or JSON response body to subclasses as a character Reader instead of a full
 * string. parse rejects other content types with a ParseError, and an IOException while opening
 * the stream also becomes a ParseError.
 */
package com.minovex.video.io.parser;

import com.minovex.video.errors.ParseError;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.Reader;

public class ReaderResponseParser extends ResponseParser {

    public ReaderResponseParser() {

    }

    @Override
    public void parse(ResponseBody response) throws ParseError {
        // A missing content type becomes empty text, which then fails the check below.
        String contentType = response.contentType() == null ? "" : response.contentType().toString().toLowerCase();

        if (!contentType.contains("text/html".toLowerCase()) && !contentType.contains("application/json".toLowerCase())) {
            throw new ParseError("");
        }

        parseBody(response);
    }


    protected void parseBody(ResponseBody body) throws ParseError {
        try {
            parseReader(body.charStream());
        } catch (IOException e) {
            throw new ParseError(e);
        }
    }

    protected void parseReader(Reader reader) throws ParseError {

    }

}

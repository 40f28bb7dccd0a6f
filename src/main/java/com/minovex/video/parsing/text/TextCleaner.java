/*
 * Exposes the HTML parser's text cleanup as one static call, returning BasicHtmlParser.cleanText's
 * result unchanged.
 */
package com.minovex.video.parsing.text;

import com.minovex.video.io.parser.BasicHtmlParser;

public class TextCleaner {

    public static String clean(String text) {
        return BasicHtmlParser.cleanText(text);
    }
}

/*
 * Reads an HTML response body into a string and passes it to subclass hooks, onContent first and
 * then parseContent. It also offers static helpers that cut, strip and tidy HTML text. parse
 * checks the content type before reading the body, and a failed body read is logged and turned
 * into a ParseError.
 */
package com.minovex.video.io.parser;

import android.text.TextUtils;
import android.util.Log;

import com.minovex.video.errors.ParseError;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.regex.Pattern;

public class BasicHtmlParser extends ResponseParser {

    private static Pattern nbspPattern = Pattern.compile("\\u00A0", Pattern.DOTALL | Pattern.MULTILINE);
    private static Pattern brPattern = Pattern.compile("<br\\s*/?>", Pattern.DOTALL | Pattern.MULTILINE);

	public BasicHtmlParser() {
		super();
	}

	@Override
	public void parse(ResponseBody response) throws ParseError {
        // The content type is matched case-insensitively as a substring, so text/html;
        // charset=utf-8 passes; a missing content type is rejected.
        if (response.contentType() == null || !response.contentType().toString().toLowerCase().contains("text/html".toLowerCase())) {
            throw new ParseError("");
        }

		parseBody(response);
	}

	protected void parseContent(String content) throws ParseError {

	}


	protected void parseBody(ResponseBody body) throws ParseError {
		if (body != null) {
			String html = null;
			try {
				html = body.string();
				onContent(html);
				parseContent(html);
			} catch (IOException e) {
				Log.e("BasicHtmlParser", "parseHtmlContent", e);
				throw new ParseError(html);
			}
		}
	}

    /**
     * Keeps the text from the first from up to the next to, excluding to, so "a<b>x</b>" with
     * "<b>" and "</b>" gives "<b>x". A null argument or an absent from returns html unchanged, and
     * an absent to keeps the tail.
     */
    protected static String extractBetween(String html, String from, String to) {
        if (html == null || from == null || to == null) {
            return html;
        }

        int pos = html.indexOf(from);
        if (pos >= 0) {
            html = html.substring(pos);
            pos = html.indexOf(to);
            if (pos > 0) {
                html = html.substring(0, pos);
            }
        }
        return html;
    }

    public static String stripNbsp(String html) {
        if(!TextUtils.isEmpty(html)) {
            html = nbspPattern.matcher(html).replaceAll("").trim();
        }
        return html;
    }

    /**
     * Also drops tabs and newlines, so lines are joined without spaces.
     */
    public static String cleanText(String html) {
        if(!TextUtils.isEmpty(html)) {
            html = html.replace("\t", "");
            html = html.replace("\n", "");
            html = nbspPattern.matcher(html).replaceAll("").trim();
        }
        return html;
    }

    protected String removeBreakTags(String html) {
        if(!TextUtils.isEmpty(html)) {
            html = brPattern.matcher(html).replaceAll("");
        }
        return html;
    }
}

/*
 * Base parser that does nothing by itself. Subclasses override parse and onContent, and callers
 * may set the cookie list before parsing; it may stay null.
 */
package com.minovex.video.io.parser;

import com.minovex.video.errors.ParseError;
import com.squareup.okhttp.ResponseBody;

import java.net.HttpCookie;
import java.util.List;

public class ResponseParser {
	private List<HttpCookie> cookies;
	
	public void parse(ResponseBody response) throws ParseError {
		//On sub-classes
	}
	
	protected void onContent(String content) {
		//On sub-classes
	}

	public List<HttpCookie> getCookies() {
		return cookies;
	}

	public void setCookies(List<HttpCookie> cookies) {
		this.cookies = cookies;
	}

}

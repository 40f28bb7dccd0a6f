/*
 * Base for the HTML text parsers. parseContent trims the page and passes it to onText, which
 * subclasses override, and it throws ParseError on blank input. hasResult defaults to false until
 * a subclass overrides it.
 */
package com.minovex.fs.data.parsers;

import com.minovex.video.errors.ParseError;
import com.minovex.video.io.parser.BasicHtmlParser;

public class TextParser extends BasicHtmlParser {
	
	@Override
	protected void parseContent(String contentText) throws ParseError {
		if(contentText.trim().length() > 0)
			onText(contentText.trim());
		else {
			throw new ParseError(contentText.trim());
		}
	}
	
	protected void onText(String textContent) throws ParseError {
		//override there
	}

	public boolean hasResult() {
		return false;
	}

	
	

}

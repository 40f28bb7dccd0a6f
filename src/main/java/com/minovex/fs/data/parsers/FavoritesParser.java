/*
 * Turns the JSON favourites reply into Items. Gson reads the response, whose content field holds
 * HTML. parseItems scans that HTML for poster links, and buildItem splits each link's inner markup
 * into name, optional alternate name and years. The list is cleared at each parse and returned by
 * getItems.
 */
package com.minovex.fs.data.parsers;

import com.minovex.fs.data.parsers.entities.FavsResponse;
import com.minovex.fs.entities.Item;
import com.minovex.video.errors.ParseError;
import com.minovex.video.io.parser.ReaderResponseParser;
import com.google.gson.Gson;

import java.io.Reader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoritesParser extends ReaderResponseParser {
	/**
	 * Groups: 1 is the item href, 2 the text after url up to the next double quote, and 3 the
	 * inner markup of the link, which holds the name and years.
	 */
	private static final Pattern itemPattern = Pattern.compile("<a\\s*href=\"([^\"]+)\"[^>]*class=\"b-poster-thin m-video[^>]*url([^\"]+)\"[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	/**
	 * Group 1 is the name, group 2 the first p text, group 4 an optional second p; with a single
	 * p, group 4 is null.
	 */
	private static final Pattern nameYearPattern = Pattern.compile("<b\\s*class=\"subject-link[^>]*>\\s*<span>([^<]*)<p>([^<]*)</p>\\s*(<p>([^<]*)</p>|\\s*)</span>\\s*</b>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

	private ArrayList<Item> items = new ArrayList<Item>();

	public FavoritesParser() {
	}

	public ArrayList<Item> getItems() {
		return items;
	}

	@Override
	protected void parseReader(Reader r) throws ParseError {
		items.clear();

		try {
			Gson gson = new Gson();
			FavsResponse response = gson.fromJson(r, FavsResponse.class);

			// No reply or no content yields an empty list, not an error.
			if (response == null || response.content == null)
				return;

			parseItems(response.content);

		} catch (Exception e) {
			throw new ParseError(e);
		}
	}

	protected void parseItems(String contentText) {
		if (contentText.trim().length() <= 0)
			return;

		Matcher matcher = itemPattern.matcher(contentText);

		while (matcher.find()) {
			String url = matcher.group(1);
			String posterUrl = matcher.group(2);
			// For example, ('/p/1.jpg') becomes /p/1.jpg once quotes and parentheses are removed.
			posterUrl = posterUrl.replace("'", "");
			posterUrl = posterUrl.replace("(", "");
			posterUrl = posterUrl.replace(")", "");
			String nameYear = matcher.group(3);

			items.add(buildItem(url, posterUrl, nameYear));
		}

	}

	private Item buildItem(String url, String posterUrl, String nameYear) {
		Item item = new Item();
		item.setPosterUrl(posterUrl);
		item.setUrl(url);

		Matcher matcher = nameYearPattern.matcher(nameYear);
		if (matcher.find()) {
			item.setName(matcher.group(1).trim());
			if (matcher.groupCount() > 3) {
				String secondLine = matcher.group(4);
				String firstLine = matcher.group(2);
				// With one p line it holds the years, so (2010) becomes 2010; with two lines the
				// first is the alternate name and the second the years.
				if (secondLine == null)
					item.setYears(firstLine.replace("(", "").replace(")", "").trim());
				else {
					item.setExtName(firstLine.trim());
					item.setYears(secondLine.replace("(", "").replace(")", "").trim());
				}
			}
		}

		return item;
	}

}

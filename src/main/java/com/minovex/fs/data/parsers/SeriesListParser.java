/*
 * Collects items from a series page. Popular-series cards come first, from the block between the
 * popular-series and delimiter markers; regular items follow, from the section list before the
 * pager. Both are appended to items in that order, and each card and item is parsed by ItemParser.
 */
package com.minovex.fs.data.parsers;

import com.minovex.fs.entities.Item;
import com.minovex.video.errors.ParseError;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeriesListParser extends TextParser {
    private static final Pattern seriesWrapperPattern = Pattern.compile("<div\\s*class=\"b-poster-series__wrapper\"[^>]*>(.*?)</div>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE);
    private ArrayList<Item> items = new ArrayList<>();

    public ArrayList<Item> getItems() {
        return items;
    }

    @Override
    protected void parseContent(String text) throws ParseError {
        if (text.trim().length() <= 0)
            throw new ParseError(text.trim());

        items.clear();

        int startPos = text.indexOf("<div class=\"b-popular-series");
        int endPos = text.indexOf("<div class=\"b-delimiter");
        // Popular series are read only when both markers are found past position 0; otherwise this
        // step adds nothing.
        if (startPos > 0 && endPos > 0)
            parseSeries(text.substring(startPos, endPos));

        startPos = text.indexOf("<div class=\"b-section-list");
        endPos = text.indexOf("<div class=\"b-pager");
        text = startPos > 0 && endPos > 0 ? text.substring(startPos, endPos) : text;
        items.addAll(ItemParser.parseItems(text));
    }

    /**
     * Appends without clearing, so direct calls add to whatever items already holds.
     */
    public void parseSeries(String text) {

        if (text != null) {
            Matcher matcher = seriesWrapperPattern.matcher(text);
            while (matcher.find()) {
                items.add(ItemParser.parsePopularSeries(matcher.group(1)));
            }
        }
    }

    @Override
    public boolean hasResult() {
        return items != null && items.size() > 0;
    }
}

/*
 * Cuts the popular-series section out of the page text and turns each series wrapper div into an
 * Item through ItemParser.parsePopularSeries.
 */
package com.minovex.fs.data.parsers;

import com.minovex.fs.entities.Item;
import com.minovex.video.errors.ParseError;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopularSeriesParser extends TextParser {

    /**
     * The lazy group stops at the first closing div, so a wrapper with nested divs is cut at the
     * inner one.
     */
    private static final Pattern seriesPattern = Pattern.compile("<div\\s*class=\"b-poster-series__wrapper\"[^>]*>(.*?)</div>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    private ArrayList<Item> items = new ArrayList<>();

    public ArrayList<Item> getItems() {
        return items;
    }

    @Override
    protected void onText(String body) throws ParseError {
        // A blank body throws ParseError. Items are cleared only for a non-blank body.
        if(body.trim().length() > 0) {
            items.clear();
            int start = body.indexOf("<div class=\"b-popular-series");
            // start must be above zero, so a section at index 0 is skipped. If either marker is
            // missing, items stay empty.
            if(start > 0){
                // end is measured from start, hence end + start when slicing.
                int end = body.substring(start).indexOf("<div class=\"b-clear");
                if (end > 0) {
                    body = body.substring(start, end + start);
                    parseSeries(body);
                }
            }
        } else {
            throw new ParseError(body.trim());
        }
    }

    public void parseSeries(String body) {
        if(body!=null) {
            Matcher m = seriesPattern.matcher(body);
            // Appends without clearing; onText clears before calling this.
            while (m.find())
                items.add(ItemParser.parsePopularSeries(m.group(1)));
        }
    }

    @Override
    public boolean hasResult() {
        return items!=null && items.size() > 0;
    }
}

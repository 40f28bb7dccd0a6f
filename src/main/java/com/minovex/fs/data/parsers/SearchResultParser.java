/*
 * Cuts the search results block out of a page and builds an Item for each video result anchor.
 * Each anchor's span elements fill in the title, subsection, genres and ratings.
 */
package com.minovex.fs.data.parsers;

import android.text.TextUtils;

import com.minovex.fs.entities.Item;
import com.minovex.video.errors.ParseError;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultParser extends TextParser {
    /**
     * The anchor's attributes must contain "m-video". Group 1 is the href, group 3 the first image
     * source and group 4 the markup after that image up to "</a>"; group 2 is not used.
     */
    private static final Pattern resultPattern = Pattern.compile("<a href=\"([^\"]+)\"[^>]*m-video[^>]*>(.*?)<img src=\"([^\"]+)\"(.*?)</a>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the class suffix after "results-item-", which picks the field, and group 2 is the
     * element text.
     */
    private static final Pattern resultItemPattern = Pattern.compile("<span\\s*class=\"b-search-page__results-item-([^\"]+)\"\\s*>([^<]+)</span>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    private ArrayList<Item> items = new ArrayList<>();

    @Override
    public boolean hasResult() {
        return items!= null && items.size() > 0;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    @Override
    protected void onText(String body) throws ParseError {
        if(body.trim().length() > 0) {
            int start = body.indexOf("<div class=\"b-search-page__results\"");
            int end = body.indexOf("<!-- .b-search-page -->");
            // Both markers must be found at an index above zero. Otherwise parseResults is not
            // called, and items keep whatever an earlier parse left.
            if(start > 0 && end > 0){
                body = body.substring(start,end);
                parseResults(body);
            }
        } else {
            throw new ParseError(body.trim());
        }
    }

    public void parseResults(String body) {
        // Cleared here rather than in onText, so direct calls to parseResults also start from an
        // empty list.
        items.clear();
        if(body!=null) {
            Matcher m = resultPattern.matcher(body);
            while (m.find()) {
                Item item = new Item();
                item.setPosterUrl(m.group(3).trim());
                item.setUrl(m.group(1).trim());
                String text = m.group(4);
                Matcher im = resultItemPattern.matcher(text);
                while (im.find()) {
                    String elType = im.group(1).trim();
                    if(elType.equals("title")){
                        ItemParser.parseTitle(im.group(2).trim(), item);
                    } else if(elType.equals("subsection")) {
                        item.setInfo(im.group(2).trim());
                    }else if(elType.equals("genres")) {
                        // Genres are appended after any subsection already seen, e.g. "Films -
                        // drama". A subsection that comes after the genres replaces the whole
                        // info.
                        String genres = im.group(2).trim();
                        if(!TextUtils.isEmpty(item.getInfo()))
                            item.setInfo(item.getInfo() + " - " + genres);
                        else
                            item.setInfo(genres);
                    }else if(elType.startsWith("rating-")) {
                        // The class suffix selects the field, e.g. "rating-positive" sets
                        // votesPos; any other rating suffix is parsed but not stored.
                        int vals = Integer.parseInt(im.group(2).trim());
                        if(elType.endsWith("positive"))
                            item.setVotesPos(vals);
                        else if(elType.endsWith("negative"))
                            item.setVotesNeg(vals);
                    }
                }

                items.add(item);
            }
        }
    }
}

/*
 * Builds a list of name and link pairs from an HTML page. onText first looks for a genre block; if
 * it is found, parseGenres matches its genre links, otherwise parseSubcategories matches list-item
 * links in a subcategory block. Both methods clear the shared genres list before filling it, so
 * each call replaces the previous result rather than adding to it.
 */
package com.minovex.fs.data.parsers;

import com.minovex.fs.entities.ItemsRef;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenreParser extends TextParser {
    private static final Pattern genrePattern = Pattern.compile("<li\\s*>\\s*<a\\s*href=\"([^\"]+)\">([^<]+)</a>\\s*</li>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private static final Pattern genreLinkPattern = Pattern.compile("<a\\s*href=\"([^\"]+)\"\\s*class=\"b-music-genres__genre[^>]+>([^<]+)</a>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private ArrayList<ItemsRef> genres = new ArrayList<>();

    @Override
    public boolean hasResult() {
        // True only after at least one entry was matched; a page with no matches leaves it false.
        return genres != null && genres.size() > 0;
    }

    public ArrayList<ItemsRef> getGenres() {
        return genres;
    }

    @Override
    public void onText(String text) {
        String genreBlock = extractBetween(text, "<div class=\"b-music-genres", "<div class=\"l-content-right");
        // A block shorter than the input is taken to mean the genre markers were found; an equal
        // length sends control to the subcategory fallback.
        if(genreBlock.length()<text.length()) {
            parseGenres(genreBlock);
        }else {
            String subcatList = extractBetween(text, "<div class=\"b-list-subcategories", "</table>");
            parseSubcategories(subcatList);
        }
    }

    public void parseSubcategories(String text) {
        genres.clear();
        if (text != null) {
            Matcher matcher = genrePattern.matcher(text);
            while (matcher.find()) {
                String name = stripNbsp(matcher.group(2));
                // Entries whose lowercased name starts with "эротика" are skipped; only the prefix
                // is tested.
                if(!name.toLowerCase().startsWith("эротика"))
                    genres.add(new ItemsRef(name, matcher.group(1).trim()));
            }
        }
    }

    public void parseGenres(String text) {
        genres.clear();
        if (text != null) {
            Matcher matcher = genreLinkPattern.matcher(text);
            while (matcher.find()) {
                String name = stripNbsp(matcher.group(2));
                genres.add(new ItemsRef(name, matcher.group(1).trim()));
            }
        }
    }

}

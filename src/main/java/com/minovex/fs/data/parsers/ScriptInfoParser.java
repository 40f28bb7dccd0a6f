/*
 * Builds an ItemDetails from a page's header tags and script data rather than its body markup: the
 * image_src link, the description meta tag, and a title, genre, country and year read from script
 * key-value text. Each field takes its first match only. The title goes through
 * StringUtils.unescapeJava, and the genre, country and year values are split on ";" into entries
 * with empty links.
 */
package com.minovex.fs.data.parsers;

import com.minovex.fs.entities.ItemDetails;
import com.minovex.fs.entities.ItemsRef;
import com.minovex.video.errors.ParseError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptInfoParser extends TextParser {
    private final static Pattern imagePattern = Pattern.compile("link\\s*rel=\"image_src\"\\s*href=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern descriptionPattern = Pattern.compile("<meta\\s*name=\"description\"\\s*content=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    /**
     * Matches text such as title: { text: 'Name', taking the quoted part up to the first quote
     * that is followed by a comma.
     */
    private final static Pattern titlePattern = Pattern.compile("title\\s?\\:\\s+\\{\\s+text\\s?:\\s+['\"]{1}(.*?)['\"]{1},", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern genrePattern = Pattern.compile( "genre\\s?\\:\\s+\\'(.*?)\\',", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern countryPattern = Pattern.compile( "country\\s?\\:\\s+\\'(.*?)\\',", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    /**
     * Unlike genre and country, the year pattern needs no trailing comma, so it also matches a
     * value that ends an object.
     */
    private final static Pattern yearPattern = Pattern.compile( "year\\s?\\:\\s+\\'(.*?)\\'", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    private ItemDetails details;

    @Override
    protected void parseContent(String text) throws ParseError {

        // Whitespace-only input is rejected before details is replaced.
        if (text.trim().length() <= 0)
            throw new ParseError(text.trim());

        // A fresh object per parse; hasResult is true after any non-blank page, even with no
        // matches.
        details = new ItemDetails();
        Matcher matcher = imagePattern.matcher(text);
        if (matcher.find())
            details.getImages().add(matcher.group(1));
        matcher = titlePattern.matcher(text);
        if (matcher.find()) {
            details.setName(com.minovex.video.utils.StringUtils.unescapeJava(matcher.group(1)));
        }
        matcher = descriptionPattern.matcher(text);
        if(matcher.find()) {
            details.setDescription(matcher.group(1));
        }
        matcher = genrePattern.matcher(text);
        if(matcher.find()) {
            String genres = matcher.group(1);
            // "Drama;Comedy" gives two entries, "Drama" and "Comedy". Parts are not trimmed, so
            // "Drama; Comedy" keeps a leading space on the second, and an empty value gives one
            // entry with an empty name.
            for (String genre: genres.split(";") ) {
                details.getGenre().add(new ItemsRef(genre, ""));
            }
        }
        matcher = countryPattern.matcher(text);
        if(matcher.find()) {
            String countries = matcher.group(1);
            for (String country: countries.split(";") ) {
                details.getCountry().add(new ItemsRef(country, ""));
            }
        }
        matcher = yearPattern.matcher(text);
        if(matcher.find()) {
            String years = matcher.group(1);
            for (String year: years.split(";") ) {
                details.getYear().add(new ItemsRef(year, ""));
            }
        }
    }

    public ItemDetails getDetails() {
        return details;
    }

    @Override
    public boolean hasResult() {
        return details != null;
    }
}

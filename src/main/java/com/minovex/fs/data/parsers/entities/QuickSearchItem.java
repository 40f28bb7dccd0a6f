/*
 * Serializable quick-search hit; year, genres, country and search words arrive as arrays, and
 * SuggestionsProvider reads the first year entry.
 */
package com.minovex.fs.data.parsers.entities;

import java.io.Serializable;

public class QuickSearchItem implements Serializable {
    public String link;
    public String poster;
    public String title;
    public String[] year;
    public String section;
    public String subsection;
    public String[] genres;
    public String[] country;
    public String[] search_word;
    public String composition;
}

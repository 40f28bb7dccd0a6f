/*
 * Runs a series search and turns each series element of the XML reply into a Show in one list.
 * searchShows builds the request URL and hands this handler to EpisodeHandler.parse, which drives
 * the SAX callbacks. startElement opens a fresh text buffer, and also a new Show for each series
 * element; characters appends text; endElement copies the buffered text into the current Show
 * according to the child tag's name. Results accumulate in the same list for the handler's
 * lifetime.
 */
package com.minovex.video.services.tvdb;

import android.text.TextUtils;
import android.util.Log;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX implementation for TVdb series search.
 *
 */
public class ShowSearchHandler extends DefaultHandler {
    private final ArrayList<Show> shows = new ArrayList<Show>();
    private Show show = null;
    private StringBuilder text;

    @Override
    public void startElement(String uri, String name, String qName,
                             Attributes attr) {
        // The local name is trimmed and lower-cased, so tag matching ignores case.
        name = name.trim().toLowerCase(Locale.getDefault());
        // Every opening tag resets the buffer, so endElement sees only the text read since the
        // latest opening tag.
        text = new StringBuilder();
        if (name.equals("series")) {
            show = new Show();
            shows.add(show);
        }
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        text.append(chars, start, length);
    }

    @Override
    public void endElement(String uri, String name, String qName) {
        try {
            name = name.trim().toLowerCase(Locale.getDefault());
            // Elements closed before the first series element are ignored.
            if (show == null) return;
            if (name.equals("seriesid")) {
                // The id text is trimmed before parsing; non-numeric text throws, the catch logs
                // it, and the id stays 0.
                show.setId(Integer.valueOf(text.toString().trim()));
            } else if (name.equals("seriesname")) {
                show.setName(text.toString());
            } else if (name.equals("aliasnames")) {
                show.setAlias(text.toString());
            } else if (name.equals("firstaired")) {
                show.setFirstAired(text.toString());
            }
        } catch (Exception e) {
            Log.e("ShowSearchHandler", e.toString());
        }
    }

    public ArrayList<Show> searchShows(String query, String language) {
        try {
            if (TextUtils.isEmpty(language)) language = "en";
            // The query is URL-encoded as UTF-8 and placed into the format string, so "the office"
            // becomes "the+office". The language is appended without encoding.
            URL url = new URL(String.format(TvdbService.seriesSearchUrl, URLEncoder.encode(query, "UTF-8"))
                    + "&language=" + language);
            EpisodeHandler.parse(url, this);
        } catch (Exception e) {
            Log.e("ShowSearchHandler", e.toString());
        }
        // On any failure the error is logged and the list gathered so far is returned, possibly
        // empty but never null.
        return shows;
    }
}

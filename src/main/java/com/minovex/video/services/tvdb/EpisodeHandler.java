/*
 * Fetches one episode record as XML and fills an Episode from it with a SAX parser. fetchEpisode
 * builds the request URL and hands this handler to parse, which streams the reply through
 * startElement, characters and endElement. Those callbacks share the episode and text fields: a
 * start tag resets the text buffer, characters fill it, and the end tag stores it in the matching
 * Episode field.
 */
package com.minovex.video.services.tvdb;

import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX implementation for TVdb episode lookup.
 *
 */
public class EpisodeHandler extends DefaultHandler {
    /**
     * Created when an episode element opens; null until then, and it is what fetchEpisode returns.
     */
    private Episode episode = null;
    private StringBuilder text;

    @Override
    public void startElement(String uri, String name, String qName,
                             Attributes attr) {
        name = name.trim().toLowerCase(Locale.getDefault());
        // Reset on every start tag, so at a leaf's end tag the buffer holds only that leaf's text.
        text = new StringBuilder();
        if (name.equals("episode")) {
            episode = new Episode();
        }
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        String tmp = new String(chars);
        // Keeps just the slice this callback delivers; SAX may split one text node over several
        // calls, hence appending.
        tmp = tmp.substring(start, start + length);
        text.append(tmp);
    }

    @Override
    public void endElement(String uri, String name, String qName) {
        try {
            name = name.trim().toLowerCase(Locale.getDefault());
            if (name.equals("id")) {
                // Non-numeric text, or a field arriving before any episode element, throws; the
                // catch logs it and parsing continues with the next element.
                episode.setId(Integer.valueOf(text.toString()));
            } else if (name.equals("episodenumber")) {
                episode.setEpisode(Integer.valueOf(text.toString()));
            } else if (name.equals("seasonnumber")) {
                episode.setSeason(Integer.valueOf(text.toString()));
            } else if (name.equals("episodename")) {
                episode.setName(text.toString());
            } else if (name.equals("filename")) {
                // Stored as an absolute address by prefixing the relative path with
                // TvdbService.bannerUrl.
                String filepath = TvdbService.bannerUrl + text.toString();
                episode.setBanner(filepath);
            } else if (name.equals("language")) {
                episode.setLanguage(text.toString());
            } else if (name.equals("overview")) {
                episode.setOverview(text.toString());
            } else if (name.equals("firstaired")) {
                episode.setFirstAired(text.toString());
            } else if (name.equals("rating")) {
                episode.setRating(text.toString());
            }
        } catch (Exception e) {
            Log.e("EpisodeHandler", e.toString());
        }
    }

    /** Reads the XML at url into handler (thetvdb's answers). */
    static void parse(URL url, DefaultHandler handler) throws Exception {
        SAXParserFactory fac = SAXParserFactory.newInstance();
        fac.setNamespaceAware(true);
        SAXParser par = fac.newSAXParser();
        XMLReader red = par.getXMLReader();
        try {
            // Turning off external entities stops the parser from loading resources named inside
            // the XML; a parser without these features throws, and parsing then proceeds anyway.
            red.setFeature("http://xml.org/sax/features/external-general-entities", false);
            red.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
            // the parser does not support these features
        }
        red.setContentHandler(handler);
        InputStream in = url.openStream();
        try {
            red.parse(new InputSource(in));
        } finally {
            in.close();
        }
    }

    public Episode fetchEpisode(final String tvdbId, final int season,
                                final int episode, String language) {
        try {
            if (TextUtils.isEmpty(language)) language = "en";
            // Example: tvdbId 12345, season 2, episode 3 and an empty language give a path ending
            // in series/12345/default/2/3/en.xml.
            URL url = new URL(String.format(TvdbService.episodeUrl, tvdbId,
                    season, episode, language));
            parse(url, this);
            return this.episode;
        } catch (Exception e) {
            // Any failure, from building the URL to the network or parsing, ends in null.
            Log.e("SeriesSearchHandler", e.toString());
        }
        return null;
    }

}

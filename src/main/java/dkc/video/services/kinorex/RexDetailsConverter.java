/*
 * Retrofit converter that turns a kino-rex.com film page into a RexItemDetails. It reads the
 * response line by line and copies two marker-bounded regions into separate buffers. The article
 * region gives the name and poster, and the bottom region gives the player links. Only decoding is
 * supported, since toBody returns null.
 */
package dkc.video.services.kinorex;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class RexDetailsConverter implements Converter {
    @Override
    public Object fromBody(TypedInput body, Type type) {
        return readDetails(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    /**
     * Returns null when an IOException occurs or when no article marker was seen; a page without
     * the links region still gives details with an empty URL list.
     */
    public RexItemDetails readDetails(TypedInput body, Type type) {
        try {
            final InputStream in = body.in();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            boolean matched = false;
            boolean urlsMatched = false;
            try {
                StringBuilder sb = new StringBuilder();
                StringBuilder urlSb = new StringBuilder();
                String line;
                // collect the article block and the player links block
                while ((line = reader.readLine()) != null) {
                    // The marker checks run in this order so the opening and closing lines of each
                    // region are both kept in the buffer. Because the flags can turn on again, a
                    // later marker appends more text to the same buffer.
                    if (line.contains("class=\"rt-article-content\""))
                        matched = true;
                    if (matched)
                        sb.append(line);
                    if (matched && line.contains("id=\"comments\""))
                        matched = false;
                    if (line.contains("id=\"rt-bottom\""))
                        urlsMatched = true;
                    if (urlsMatched)
                        urlSb.append(line);
                    if (urlsMatched && line.contains("id=\"advm_block\""))
                        urlsMatched = false;
                }
                if (sb.length() > 0) {
                    RexItemDetails details = parseDetails(sb.toString());
                    if (details != null)
                        details.setPlayerUrls(extractPlayerUrls(urlSb.toString()));
                    return details;
                }
            } finally {
                // Closing happens in finally, so the stream is released even when parsing fails or
                // the method returns early.
                reader.close();
                in.close();
            }
        } catch (IOException ignored) {
        }

        return null;
    }

    /**
     * Order is fixed: the a#drc link comes before a#doc, and an anchor whose href is missing or
     * empty is skipped, so the list holds zero, one or two URLs.
     */
    private List<String> extractPlayerUrls(String html) {
        Document document = Jsoup.parse(html, "UTF-8");
        List<String> urls = new ArrayList<>();
        String drc = document.select("a#drc").attr("href");
        String doc = document.select("a#doc").attr("href");
        if (!TextUtils.isEmpty(drc)) urls.add(drc);
        if (!TextUtils.isEmpty(doc)) urls.add(doc);
        return urls;
    }

    /**
     * Both values come from the first matching image inside the article's demo-img block; if no
     * image matches, the name and poster are empty strings.
     */
    private RexItemDetails parseDetails(String html) {
        Document document = Jsoup.parse(html, "UTF-8");
        RexItemDetails details = new RexItemDetails();
        details.setName(document.select(".rt-article-content .demo-img img").attr("alt"));
        details.setPoster(document.select(".rt-article-content .demo-img img").attr("src"));
        return details;
    }
}

/*
 * Retrofit converter that turns a kino-rex.com search results page into a list of RexItem. It
 * buffers the markup from the opening body comment through the closing one and parses it with
 * Jsoup. Each result title link whose URL holds a numeric id becomes one item. Reading failures
 * and pages without the marker give an empty list, never null.
 */
package dkc.video.services.kinorex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class RexSearchConverter implements Converter {
    /**
     * Group 1 takes the id after the category segment; for example
     * "kino-rex.com/load/films/123-1-0-456" gives "123-1-0-456". Because the dots in the host are
     * unescaped, they match any character.
     */
    private static Pattern idPattern = Pattern.compile("kino-rex.com\\/load\\/[^-]+\\/([0-9]+-[0-9-]+)", Pattern.DOTALL);

    @Override
    public Object fromBody(TypedInput body, Type type) {
        return readItems(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    public List<RexItem> readItems(TypedInput body, Type type) {
        try {
            final InputStream in = body.in();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            boolean matched = false;
            try {
                StringBuilder sb = new StringBuilder();
                String line;
                // collect the markup between the body markers
                while ((line = reader.readLine()) != null) {
                    // The opening marker line is appended as well, and reading stops at the first
                    // closing marker, so later markup is never buffered.
                    if (line.contains("<!-- <body> -->"))
                        matched = true;
                    if (matched)
                        sb.append(line);
                    if (!matched || !line.contains("<!-- </body> -->"))
                        continue;
                    break;
                }
                if (sb.length() > 0)
                    return parseItems(sb.toString());
            } finally {
                reader.close();
                in.close();
            }
        } catch (IOException ignored) {
        }

        return new ArrayList<>();
    }

    private List<RexItem> parseItems(String html) {
        List<RexItem> list = new ArrayList<>();
        Document doc = Jsoup.parse(html, "UTF-8");
        // Titles whose link does not match idPattern are dropped without notice, so the result can
        // be shorter than the number of titles on the page.
        for (Element item : doc.select(".rt-article .module-title")) {
            String link = item.select("a").attr("href");
            String title = item.select("a").text();
            Matcher matcher = idPattern.matcher(link);
            if (matcher.find()) {
                RexItem movie = new RexItem();
                movie.setId(matcher.group(1));
                movie.setName(title);
                list.add(movie);
            }
        }
        return list;
    }
}

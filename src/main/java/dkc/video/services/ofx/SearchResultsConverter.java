/*
 * Converter for the search results page. It keeps the lines from the first results marker through
 * the footer marker and parses them with Jsoup. Each result record becomes an OfxItem with id,
 * name and poster, and records whose link lacks the expected path are dropped. No results marker
 * gives an empty list, and read failures raise ConversionException.
 */
package dkc.video.services.ofx;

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
import org.jsoup.select.Elements;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class SearchResultsConverter implements Converter {

    private static Pattern itemLinkPattern = Pattern.compile("ofx.to\\/([^\\/]+)\\/(\\d+)-", Pattern.DOTALL);
    /**
     * Strips the prefix and guillemets from image titles, e.g. "Смотреть онлайн «Name»" gives
     * "Name".
     */
    private static Pattern titlePattern = Pattern.compile("Смотреть онлайн «([^»]+)»", Pattern.DOTALL);

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        return readSearchResults(body, type);
    }

    public List<OfxItem> readSearchResults(TypedInput body, Type type) throws ConversionException {
        try {
            InputStream in = body.in();
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "windows-1251"));
            try {
                StringBuilder sb = new StringBuilder();
                boolean valid = false;
                String line;
                // keep only the lines from the results block up to the footer
                while ((line = br.readLine()) != null) {
                    // The marker lines themselves are kept; the footer line is appended before the
                    // loop stops.
                    if (line.contains("class=\"sresult\"")) valid = true;
                    if (valid) sb.append(line);
                    if (valid && line.contains("id=\"footer\"")) {
                        break;
                    }
                }
                if (sb.length() > 0) {
                    return parseSearchResults(sb.toString());
                }
            } finally {
                br.close();
                in.close();
            }
        } catch (IOException e) {
            throw new ConversionException(e);
        }
        return new ArrayList<>();
    }

    private List<OfxItem> parseSearchResults(String body) {
        List<OfxItem> items = new ArrayList<>();
        Document doc = Jsoup.parse(body, "windows-1251");
        Elements records = doc.select(".sscn");
        for (Element rec : records) {
            // attr reads the first matching element's attribute, or an empty string, so a record
            // without a link fails the pattern and is skipped.
            String href = rec.select("a").attr("href");
            String src = rec.select("a > img").attr("src");
            String title = rec.select("a > img").attr("title");
            Matcher m = itemLinkPattern.matcher(href);
            if (m.find()) {
                OfxItem item = new OfxItem();
                item.setId(m.group(2));
                m = titlePattern.matcher(title);
                if (m.find()) {
                    item.setName(m.group(1));
                } else {
                    // Titles without the prefix are used as they are, possibly empty.
                    item.setName(title);
                }
                item.setPoster("http://ofx.to" + src);
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }
}

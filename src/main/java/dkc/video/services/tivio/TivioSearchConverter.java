/*
 * Parses tivio.net search results into TivioItem entries. The windows-1251 page is cut down to the
 * text from the dle-content block through the footer line, and that fragment is parsed with Jsoup.
 * Each .custom-3 element whose link carries a numeric id becomes an item. The item takes that id,
 * the link's title as its name, and the element's colorinfo text.
 */
package dkc.video.services.tivio;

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

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class TivioSearchConverter implements Converter {

    private static Pattern tivioIdPattern = Pattern.compile("tivio.net\\/(\\d+)-", Pattern.DOTALL);

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        return parseSearchResults(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    public List<TivioItem> parseSearchResults(TypedInput body, Type type) throws ConversionException {
        try {
            InputStream is = body.in();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "windows-1251"));

            try {
                String line;
                boolean contentFound = false;
                StringBuilder sb = new StringBuilder();

                // Collect lines from the content block up to the footer
                while ((line = reader.readLine()) != null) {
                    // Collection starts at the dle-content line and stops after appending the
                    // first footer line. Lines are joined without newlines.
                    if (line.contains("id='dle-content'"))
                        contentFound = true;
                    if (contentFound)
                        sb.append(line);
                    if (contentFound && line.contains("class=\"footer"))
                        break;
                }

                // A page without dle-content, or an empty body, falls through to an empty list, so
                // this converter never returns null.
                if (sb.length() > 0)
                    return parseItems(sb.toString());

            } finally {
                reader.close();
                is.close();
            }
        } catch (IOException e) {
            throw new ConversionException(e);
        }

        return new ArrayList<>();
    }

    private List<TivioItem> parseItems(String html) {
        List<TivioItem> list = new ArrayList<>();
        Document doc = Jsoup.parse(html, "windows-1251");

        for (Element element : doc.select(".custom-3")) {
            // Elements.attr returns the value from the first matched link that has the attribute,
            // or an empty string. An empty url fails the id match, and the element is skipped.
            String url = element.select("a").attr("href");
            String name = element.select("a").attr("title");

            Matcher matcher = tivioIdPattern.matcher(url);
            if (matcher.find()) {
                TivioItem item = new TivioItem();
                item.setId(matcher.group(1));
                item.setInfo(element.select(".colorinfo").text());
                item.setName(name);
                list.add(item);
            }
        }

        return list;
    }

}

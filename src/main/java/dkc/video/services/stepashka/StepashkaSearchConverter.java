/*
 * Parses search-results HTML into StepashkaItem entries. Each quick-cover wrapper that sits
 * directly inside a link is one result. The id comes from the link's address, and the poster and
 * title come from the wrapper's own children.
 */
package dkc.video.services.stepashka;

import java.io.IOException;
import java.io.InputStream;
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

public class StepashkaSearchConverter implements Converter {

    private static Pattern itemIdPattern = Pattern.compile("pirateplayer.com\\/(\\d+)-", Pattern.DOTALL);

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        return parseSearchResults(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    public List<StepashkaItem> parseSearchResults(TypedInput body, Type type) throws ConversionException {
        List<StepashkaItem> list = new ArrayList<>();

        try {
            InputStream is = body.in();

            try {
                Document doc = Jsoup.parse(is, "UTF-8", "http://pirateplayer.com");

                // The selector requires the wrapper to be a direct child of an anchor, so parent()
                // is always that anchor.
                for (Element element : doc.select("a > .coverQucikWrapper")) {
                    // attr reads the href as written in the page, so only links that contain the
                    // host text can match the id pattern.
                    String url = element.parent().attr("href");

                    Matcher matcher = itemIdPattern.matcher(url);
                    // Results with no numeric id are skipped. A page with no matches gives an
                    // empty list, never null.
                    if (matcher.find()) {
                        StepashkaItem item = new StepashkaItem();
                        item.setId(matcher.group(1));

                        item.setPoster(element.select(".coverQucikImg").attr("src"));
                        item.setName(element.select(".coverQucikTitle").text());

                        list.add(item);
                    }
                }

            } finally {
                is.close();
            }
        } catch (IOException e) {
            throw new ConversionException(e);
        }

        return list;
    }

}

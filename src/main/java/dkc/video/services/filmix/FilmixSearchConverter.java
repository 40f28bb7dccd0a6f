/*
 * Reads filmix search results into a list of film ids for FilmixApi.search, which uses only the
 * first one.
 */
package dkc.video.services.filmix;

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

import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Результаты поиска filmix: id фильмов из ссылок article.shortstory a.watch
 */
public class FilmixSearchConverter implements Converter {

    private static Pattern idPattern = Pattern.compile("filmix.net\\/(\\d+)-", Pattern.DOTALL);

    @Override
    public Object fromBody(TypedInput body, Type type) {
        return parseIds(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    public List<String> parseIds(TypedInput body, Type type) {
        List<String> ids = new ArrayList<>();
        try {
            InputStream in = body.in();
            try {
                Document doc = Jsoup.parse(in, "UTF-8", "http://filmix.net");
                for (Element link : doc.select("article.shortstory a.watch")) {
                    Matcher matcher = idPattern.matcher(link.attr("href"));
                    // Each id is kept once, at its first position, so several links to one film
                    // don't push other films down the list.
                    if (matcher.find() && !ids.contains(matcher.group(1)))
                        ids.add(matcher.group(1));
                }
            } finally {
                in.close();
            }
        } catch (IOException ignored) {
        }
        return ids;
    }
}

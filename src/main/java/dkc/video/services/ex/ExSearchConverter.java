/*
 * Turns an ex.ua search result page into Film objects for ExApi.searchFilms, one per matching
 * link, with a numeric id, title and poster.
 */
package dkc.video.services.ex;

import dkc.video.services.entities.Film;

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
 * Результаты поиска ex.ua: ячейки таблицы .panel со ссылкой /{id} и названием в <b>
 */
public class ExSearchConverter implements Converter {

    /**
     * Anchored at the start, so "/12345" and "/12345?r=1" both give id 12345, while absolute hrefs
     * are skipped.
     */
    private static Pattern idPattern = Pattern.compile("^/(\\d+)", Pattern.DOTALL);

    @Override
    public Object fromBody(TypedInput body, Type type) {
        return parseFilms(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    public List<Film> parseFilms(TypedInput body, Type type) {
        List<Film> films = new ArrayList<>();
        try {
            InputStream in = body.in();
            try {
                Document doc = Jsoup.parse(in, "UTF-8", "http://www.ex.ua");
                for (Element link : doc.select("table.panel td > a:has(b)")) {
                    Matcher matcher = idPattern.matcher(link.attr("href"));
                    if (matcher.find()) {
                        Film film = new Film();
                        film.setId(Long.parseLong(matcher.group(1)));
                        film.setTitle(link.select("b").text());
                        // When the link holds no img, jsoup's attr gives an empty string rather
                        // than null.
                        film.setPosterUrl(link.select("img").attr("src"));
                        films.add(film);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException ignored) {
        }
        return films;
    }
}

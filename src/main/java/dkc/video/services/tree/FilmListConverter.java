/*
 * Converts a list page's HTML into Film objects for Retrofit, one per div.item that has a preview
 * image. FilmParser helpers fill in the poster, titles, category and id. Returns null if reading
 * the stream fails.
 */
package dkc.video.services.tree;

import android.text.TextUtils;

import dkc.video.services.entities.Film;
import dkc.video.services.entities.FilmRef;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class FilmListConverter implements Converter {

    @Override
    public Object fromBody(TypedInput typedInput, Type type) {
        return parseFilmList(typedInput, type);
    }

    public List<Film> parseFilmList(TypedInput typedInput, Type type) {
        List<Film> items = new ArrayList<Film>();
        try {
            InputStream in = typedInput.in();
            try {
                Document doc = Jsoup.parse(in, "UTF-8", "http://tree.tv");
                // Items without a preview image are skipped.
                for (Element el : doc.select("div.item")) {
                    Element elImg = el.select(".preview a img").first();
                    if (elImg != null) {
                        String year = el.select(".preview .smoll_year").text();
                        String genre = el.select(".preview .smoll_janr").text();
                        String quality = el.select(".item_content .quality_film_title").text();
                        String title = el.select(".item_content h2").text();
                        String descr = el.select(".preview .item_name_text").text();
                        Film item = new Film();
                        if (!TextUtils.isEmpty(genre)) {
                            if (FilmParser.isAdultGenre(genre)) item.setAdult(true);
                            // The genre text becomes a single FilmRef carrying only a name.
                            item.getGenres().add(new FilmRef(genre));
                        }
                        FilmParser.setPoster(item, elImg.attr("src"));
                        FilmParser.setTitles(item, elImg.attr("alt"));
                        // Image alt text is preferred for the titles; the h2 heading is the
                        // fallback.
                        if (TextUtils.isEmpty(item.getTitle())) FilmParser.setTitles(item, title);
                        // The id comes first from the poster path. When that yields no positive
                        // id, the href of the link around the image is tried.
                        FilmParser.setCategoryAndIdFromUrl(item, item.getPosterUrl());
                        if (item.getId() <= 0) FilmParser.setIdFromHref(item, elImg.parent().attr("href"));
                        item.setInfo(descr);
                        item.setYear(year);
                        item.setQuality(quality);
                        items.add(item);
                    }
                }
            } finally {
                // The stream is closed even when parsing throws.
                if (in != null) in.close();
            }
        } catch (IOException ex) {
            items = null;
        }
        return items;
    }

    @Override
    public TypedOutput toBody(Object o) {
        return null;
    }
}

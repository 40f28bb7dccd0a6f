/*
 * Static helpers that fill Film fields from strings scraped from the site: the poster URL and its
 * numeric id, the category and site id from URL paths, and the local/original title split. Each
 * returns the same Film for chaining and leaves it unchanged when the input is empty or does not
 * match.
 */
package dkc.video.services.tree;

import android.text.TextUtils;
import android.util.Log;

import dkc.video.services.entities.Category;
import dkc.video.services.entities.Film;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilmParser {

    private static Pattern posterPattern = Pattern.compile("\\/preview(\\d+).(jpg|png)", Pattern.DOTALL);
    private static Pattern filmIdPattern = Pattern.compile("film\\?id=(\\d+)", Pattern.DOTALL);
    private static Pattern nameForHrefPattern = Pattern.compile("nameforhref=([a-z]+)", Pattern.DOTALL);
    private static Pattern publicFilmPattern = Pattern.compile("\\/public\\/films/(\\d+)\\/(\\d+)", Pattern.DOTALL);

    public static Film setPoster(Film film, String url) {
        if (TextUtils.isEmpty(url)) return film;
        // Spaces are percent-encoded and a '_previe' suffix is dropped, so
        // '/a/preview456_previe.jpg' becomes '/a/preview456.jpg' and then sets kpId 456.
        url = url.replace(" ", "%20").replace("_previe.", ".");
        film.setPosterUrl("http://tree.tv" + url);
        try {
            Matcher matcher = posterPattern.matcher(url);
            if (matcher.find())
                film.setKpId(Long.parseLong(matcher.group(1)));
        } catch (NumberFormatException e) {
            Log.e("VideosListConverter", "parse kpid", e);
        }
        return film;
    }

    public static Film setCategoryAndIdFromUrl(Film film, String url) {
        if (!TextUtils.isEmpty(url)) {
            Matcher matcher = publicFilmPattern.matcher(url);
            if (matcher.find()) {
                // For '/public/films/15/789', the first number picks a category through
                // CategoryRegistry (15 gives the second entry) and the second becomes id 789. The
                // id is set even when no category matches.
                Category cat = CategoryRegistry.findCategory(Integer.parseInt(matcher.group(1)));
                if (cat != null) film.setCategory(cat.getKey());
                film.setId(Long.parseLong(matcher.group(2)));
            }
        }
        return film;
    }

    public static Film setIdFromHref(Film film, String href) {
        if (!TextUtils.isEmpty(href)) {
            Matcher matcher = filmIdPattern.matcher(href);
            if (matcher.find()) {
                // 'film?id=42' sets id 42; a lowercase nameforhref value is stored directly as the
                // category.
                film.setId(Long.parseLong(matcher.group(1)));
            }
            matcher = nameForHrefPattern.matcher(href);
            if (matcher.find()) {
                film.setCategory(matcher.group(1));
            }
        }
        return film;
    }

    public static Film setTitles(Film film, String titles) {
        if (!TextUtils.isEmpty(titles)) {
            int slashPos = titles.indexOf(" / ");
            // Splits on ' / ', so 'Title / Orig' gives title 'Title' and original title 'Orig'. A
            // separator at position 0 is ignored and the whole string becomes the title.
            if (slashPos > 0) {
                film.setTitle(titles.substring(0, slashPos).trim());
                film.setOriginalTitle(titles.substring(slashPos + 2).trim());
            } else
                film.setTitle(titles);
        }
        return film;
    }

    public static boolean isAdultGenre(String genre) {
        // Case-insensitive substring match against two fixed keywords.
        return !TextUtils.isEmpty(genre) && (genre.toLowerCase().contains("эротика")
                || genre.toLowerCase().contains("для взрослых"));
    }
}

/*
 * Stand-in for www.kinopoisk.ru (dkc.video.services.kp.KPService): the ratings XML (/rating/{kpId}.xml, read by
 * simple-xml into KPRatings) and the search suggest JSON (/handler_search.php?q=&topsuggest=true, a list of KPFilm;
 * the best hit has type "first"). Rendered from the catalog's kinopoiskId, kpRating, imdbRating and votes.
 */
package web.hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.Catalog;
import web.StubWeb;
import web.StubWeb.Request;
import web.StubWeb.Response;

import static web.hosts.OtherSites.*;

public class KinopoiskRu implements StubWeb.Host {
    private static final Pattern RATING = Pattern.compile("^/rating/(\\d+)\\.xml$");

    private final Catalog catalog;

    public KinopoiskRu(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public Response handle(Request r) {
        Matcher m = RATING.matcher(r.path);
        if (m.find()) {
            JsonObject item = byKpId(catalog, m.group(1));
            if (item == null) return Response.status(404, "no film");
            int votes = item.get("votesPositive").getAsInt() + item.get("votesNegative").getAsInt();
            // The num_vote counts are made up from the catalog's votes, ten and twenty-five times
            // the positive plus negative count (40 votes give 400 and 1000). The real site reports
            // its own tallies, which have no fixed ratio to these.
            return Response.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rating>"
                    + "<kp_rating num_vote=\"" + votes * 10 + "\">" + str(item, "kpRating") + "</kp_rating>"
                    + "<imdb_rating num_vote=\"" + votes * 25 + "\">" + str(item, "imdbRating") + "</imdb_rating>"
                    + "</rating>\n");
        }
        if ("/handler_search.php".equals(r.path)) {
            JsonArray list = new JsonArray();
            for (JsonObject item : search(catalog, r.query.get("q"))) {
                if (str(item, "kinopoiskId").isEmpty()) continue;
                JsonObject film = new JsonObject();
                film.addProperty("id", str(item, "kinopoiskId"));
                film.addProperty("link", "/film/" + str(item, "kinopoiskId") + "/");
                film.addProperty("is_serial", isSerial(item) ? "1" : "");
                film.addProperty("year", str(item, "years"));
                film.addProperty("ur_rating", str(item, "kpRating"));
                film.addProperty("name", str(item, "originalTitle").isEmpty() ? str(item, "title") : str(item, "originalTitle"));
                film.addProperty("rus", str(item, "title"));
                film.addProperty("type", list.size() == 0 ? "first" : "film");
                list.add(film);
            }
            return Response.json(list.toString());
        }
        return null;
    }
}

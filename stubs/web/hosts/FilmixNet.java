/*
 * Stand-in for filmix.net (dkc.video.services.filmix.FilmixApi), a DLE site: the search page (POST / story,
 * do=search, subaction=search; article.shortstory records with an a.watch link /{id}-{slug}.html) and a film's
 * page /{id}-film.html (h1.name, .origin-name, .quality and the player's input#video-link, one link naming its
 * qualities in brackets: .../{slug}_[480,720,].mp4).
 */
package web.hosts;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.Catalog;
import web.StubWeb;
import web.StubWeb.Request;
import web.StubWeb.Response;

import static web.hosts.OtherSites.*;

public class FilmixNet implements StubWeb.Host {
    private static final Pattern FILM = Pattern.compile("^/(\\d+)-[^/]*\\.html$");

    private final Catalog catalog;

    public FilmixNet(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public Response handle(Request r) {
        if ("/".equals(r.path) && "POST".equals(r.method) && "search".equals(r.param("do"))) {
            StringBuilder sb = new StringBuilder("<html><body>\n<div id=\"dle-content\">\n");
            for (JsonObject item : search(catalog, r.param("story"))) {
                sb.append("<article class=\"shortstory\"><h2 class=\"name\">").append(esc(str(item, "title"))).append("</h2>")
                  .append("<a class=\"watch\" href=\"http://filmix.net/").append(numId(catalog, item)).append("-")
                  .append(slug(item).toLowerCase()).append(".html\">Смотреть</a></article>\n");
            }
            return Response.html(sb.append("</div>\n</body></html>\n").toString());
        }
        Matcher m = FILM.matcher(r.path);
        if (m.find()) {
            JsonObject item = byNumId(catalog, m.group(1));
            if (item == null) return Response.status(404, "no film");
            List<Integer> qualities = qualities(item);
            StringBuilder q = new StringBuilder();
            for (int i = qualities.size() - 1; i >= 0; i--) q.append(qualities.get(i)).append(",");
            return Response.html("<html><body>\n<h1 class=\"name\">" + esc(str(item, "title")) + "</h1>\n"
                    + "<div class=\"origin-name\">" + esc(str(item, "originalTitle")) + "</div>\n"
                    + "<div class=\"quality\">" + quality(item) + "</div>\n"
                    + "<input type=\"hidden\" id=\"video-link\" value=\"http://filmix.net/s/" + m.group(1) + "/" + slug(item) + "_[" + q + "].mp4\">\n"
                    + "</body></html>\n");
        }
        return null;
    }
}

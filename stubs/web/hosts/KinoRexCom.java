/*
 * Stand-in for kino-rex.com (dkc.video.services.kinorex.RexApi): the search page (POST /load/ query, a=2) between
 * the <!-- <body> --> markers with .rt-article .module-title links /load/{section}/{id}, and a film's page
 * /load/vid/{id} (its article block and the player links block a#doc, which points at m.ok.ru).
 * A film's id is "{number}-1-0-{number}".
 */
package web.hosts;

import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.Catalog;
import web.StubWeb;
import web.StubWeb.Request;
import web.StubWeb.Response;

import static web.hosts.OtherSites.*;

public class KinoRexCom implements StubWeb.Host {
    private static final Pattern DETAILS = Pattern.compile("^/load/vid/(\\d+)-[0-9-]+$");

    private final Catalog catalog;

    public KinoRexCom(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public Response handle(Request r) {
        if ("/load/".equals(r.path) && "POST".equals(r.method)) {
            StringBuilder sb = new StringBuilder("<html><head><title>Поиск</title></head><body>\n<!-- <body> -->\n<div class=\"rt-article\">\n");
            for (JsonObject item : search(catalog, r.param("query"))) {
                long id = numId(catalog, item);
                sb.append("<div class=\"module-title\"><a href=\"http://kino-rex.com/load/").append(str(item, "section")).append("/")
                  .append(id).append("-1-0-").append(id).append("\">").append(esc(str(item, "title"))).append(" (")
                  .append(year(item)).append(")</a></div>\n");
            }
            return Response.html(sb.append("</div>\n<!-- </body> -->\n</body></html>\n").toString());
        }
        Matcher m = DETAILS.matcher(r.path);
        if (m.find()) {
            JsonObject item = byNumId(catalog, m.group(1));
            if (item == null) return Response.status(404, "no film");
            long id = numId(catalog, item);
            return Response.html("<html><body>\n<div class=\"rt-article-content\">\n"
                    + "<div class=\"demo-img\"><img src=\"http://kino-rex.com/posters/" + id + ".jpg\" alt=\"" + esc(str(item, "title")) + "\"></div>\n"
                    + "<p>" + esc(str(item, "description")) + "</p>\n"
                    + "</div>\n<div id=\"comments\"></div>\n"
                    + "<div id=\"rt-bottom\">\n<a id=\"doc\" href=\"http://m.ok.ru/video/" + OkRu.videoId(id) + "\">Смотреть</a>\n"
                    + "</div>\n<div id=\"advm_block\"></div>\n</body></html>\n");
        }
        return null;
    }
}

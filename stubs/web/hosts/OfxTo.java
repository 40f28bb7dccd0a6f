/*
 * Stand-in for ofx.to (dkc.video.services.ofx.OfxApi), a DLE site answering in windows-1251: the search page
 * (POST / story, do=search, subaction=search) with its .sresult block of .sscn records, and a film's page
 * /vid/{id}-hd.html (the box-movie block: h1, poster, quality, translation, and the player iframe on ofx.xyz).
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

public class OfxTo implements StubWeb.Host {
    private static final Pattern DETAILS = Pattern.compile("^/vid/(\\d+)-hd\\.html$");

    private final Catalog catalog;

    public OfxTo(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public Response handle(Request r) {
        if ("/".equals(r.path) && "POST".equals(r.method) && "search".equals(r.param("do"))) {
            StringBuilder sb = new StringBuilder("<html><body>\n<div class=\"sresult\">\n");
            for (JsonObject item : search(catalog, r.param("story"))) {
                long id = numId(catalog, item);
                sb.append("<div class=\"sscn\"><a href=\"http://ofx.to/").append(str(item, "section")).append("/").append(id)
                  .append("-").append(slug(item).toLowerCase()).append(".html\"><img src=\"/uploads/posters/").append(id)
                  .append(".jpg\" title=\"Смотреть онлайн «").append(esc(str(item, "title"))).append("»\"></a></div>\n");
            }
            return cp1251(sb.append("</div>\n<div id=\"footer\"></div>\n</body></html>\n").toString());
        }
        Matcher m = DETAILS.matcher(r.path);
        if (m.find()) {
            JsonObject item = byNumId(catalog, m.group(1));
            if (item == null) return Response.status(404, "no film");
            long id = numId(catalog, item);
            String translation = "";
            if (item.getAsJsonArray("folders").size() > 0)
                translation = str(item.getAsJsonArray("folders").get(0).getAsJsonObject(), "details");
            return cp1251("<html><body>\n<div class=\"box box-movie\">\n"
                    + "<h1>" + esc(str(item, "title")) + "</h1>\n"
                    + "<div class=\"poster\"><img src=\"/uploads/posters/" + id + ".jpg\"></div>\n"
                    + "<dl class=\"info-list\"><dt>Год :</dt><dd>" + year(item) + "</dd><dt>Качество :</dt><dd>" + quality(item)
                    + "</dd><dt>Перевод :</dt><dd>" + esc(translation) + "</dd></dl>\n"
                    + "<div id=\"film-modal\"><iframe src=\"http://ofx.xyz/get.php?id=" + id + "\"></iframe></div>\n"
                    + "</div>\n<div class=\"box box-connect box-share\"></div>\n</body></html>\n");
        }
        return null;
    }
}

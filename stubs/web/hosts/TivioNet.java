/*
 * Stand-in for tivio.net (dkc.video.services.tivio.TivioApi), a DLE site answering in windows-1251: the search page
 * (POST / story, do=search, subaction=search; the dle-content block of .custom-3 records) and a film's page
 * /{id}-hd.html (its details, then the script "this.player = new Uppod({...})" whose pl is a playlist JSON string,
 * one entry a quality).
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

public class TivioNet implements StubWeb.Host {
    private static final Pattern DETAILS = Pattern.compile("^/(\\d+)-hd\\.html$");

    private final Catalog catalog;

    public TivioNet(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public Response handle(Request r) {
        if ("/".equals(r.path) && "POST".equals(r.method) && "search".equals(r.param("do"))) {
            StringBuilder sb = new StringBuilder("<html><body>\n<div id='dle-content'>\n");
            for (JsonObject item : search(catalog, r.param("story"))) {
                sb.append("<div class=\"custom-3\"><a href=\"http://tivio.net/").append(numId(catalog, item)).append("-")
                  .append(slug(item).toLowerCase()).append(".html\" title=\"").append(esc(str(item, "title"))).append("\">")
                  .append(esc(str(item, "title"))).append("</a><span class=\"colorinfo\">").append(year(item)).append(", ")
                  .append(quality(item)).append("</span></div>\n");
            }
            return cp1251(sb.append("</div>\n<div class=\"footer\"></div>\n</body></html>\n").toString());
        }
        Matcher m = DETAILS.matcher(r.path);
        if (m.find()) {
            JsonObject item = byNumId(catalog, m.group(1));
            if (item == null) return Response.status(404, "no film");
            long id = numId(catalog, item);
            JsonArray playlist = new JsonArray();
            for (int q : qualities(item)) {
                JsonObject v = new JsonObject();
                v.addProperty("file", "http://tivio.net/video/" + id + "/" + q + ".mp4");
                v.addProperty("comment", q + "p");
                playlist.add(v);
            }
            JsonObject pl = new JsonObject();
            pl.add("playlist", playlist);
            JsonObject config = new JsonObject();
            config.addProperty("m", "video");
            config.addProperty("uid", "videoplayer");
            config.addProperty("pl", pl.toString());
            return cp1251("<html><body>\n<div id='dle-content'>\n"
                    + "<div class=\"post-title\"><h1>" + esc(str(item, "title")) + "</h1></div>\n"
                    + "<div class=\"poster\"><img src=\"http://tivio.net/uploads/" + id + ".jpg\"></div>\n"
                    + "<div class=\"full-data\"><b>Год:</b> <span>" + year(item) + "</span><br><b>Качество:</b> <span>" + quality(item) + "</span></div>\n"
                    + "<div class=\"description\">" + esc(str(item, "description")) + "</div>\n"
                    + "<div class=\"player\"><div id=\"videoplayer\"></div></div>\n</div>\n"
                    + "<script type=\"text/javascript\">\n"
                    + "this.player = new Uppod(" + config + ");\n"
                    + "</script>\n</body></html>\n");
        }
        return null;
    }
}

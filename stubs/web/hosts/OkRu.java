/*
 * Stand-in for m.ok.ru (dkc.video.services.ok.OKApi, OKVideoConverter): the mobile video page /video/{id} whose
 * players' data-video attributes carry the videoSrc links, one a quality, their queries HTML-escaped. The players
 * of the other stand-in sites (kino-rex) link here: the id is "77" + the catalog item's number.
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

public class OkRu implements StubWeb.Host {
    private static final Pattern VIDEO = Pattern.compile("^/video/77(\\d+)$");

    private final Catalog catalog;

    public OkRu(Catalog catalog) {
        this.catalog = catalog;
    }

    static String videoId(long numId) {
        return "77" + numId;
    }

    @Override
    public Response handle(Request r) {
        Matcher m = VIDEO.matcher(r.path);
        if (!m.find()) return null;
        JsonObject item = byNumId(catalog, m.group(1));
        if (item == null) return Response.status(404, "no video");
        String id = "77" + m.group(1);
        StringBuilder sb = new StringBuilder("<html><body>\n<h1 class=\"vid-card_n\">").append(esc(str(item, "title"))).append("</h1>\n");
        for (int q : qualities(item))
            sb.append("<div class=\"vid-card_cnt\" data-video=\"{&quot;videoName&quot;:&quot;").append(esc(str(item, "title")))
              .append("&quot;,&quot;videoSrc&quot;:&quot;http://m.ok.ru/video/").append(id).append("/").append(q)
              .append(".mp4?type=").append(q).append("&amp;ct=0&quot;,&quot;quality&quot;:&quot;").append(q).append("&quot;}\"></div>\n");
        return Response.html(sb.append("</body></html>\n").toString());
    }
}

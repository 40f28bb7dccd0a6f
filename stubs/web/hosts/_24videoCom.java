/*
 * Stand-in for www.24video.com, zona's video host (dkc.video.services.zona.ZonaApi, ZonaVideoConverter):
 * /video/json/{id} answers JSONP, a callback around {title, info, url, lqUrl, images, duration}; a serial's video
 * answers that JSON alone.
 * The id is 2400000 + the catalog item's number (Api2ZonaMobi's mobi_link_id).
 */
package web.hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.Catalog;
import web.StubWeb;
import web.StubWeb.Request;
import web.StubWeb.Response;

import static web.hosts.OtherSites.*;

public class _24videoCom implements StubWeb.Host {
    private static final Pattern VIDEO = Pattern.compile("^/video/json/(\\d+)$");

    private final Catalog catalog;

    public _24videoCom(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public Response handle(Request r) {
        Matcher m = VIDEO.matcher(r.path);
        if (!m.find()) return null;
        JsonObject item = byNumId(catalog, Long.parseLong(m.group(1)) - 2400000);
        if (item == null) return Response.status(404, "no video");
        List<Integer> q = qualities(item);
        JsonObject v = new JsonObject();
        v.addProperty("title", str(item, "title"));
        v.addProperty("info", year(item) + ", " + join(item, "countries"));
        v.addProperty("url", "http://www.24video.com/video/file/" + m.group(1) + "/" + q.get(0) + ".mp4");
        if (q.size() > 1) v.addProperty("lqUrl", "http://www.24video.com/video/file/" + m.group(1) + "/" + q.get(q.size() - 1) + ".mp4");
        JsonArray images = new JsonArray();
        images.add("http://www.24video.com/images/" + m.group(1) + ".jpg");
        v.add("images", images);
        v.addProperty("duration", str(item, "duration"));
        if (isSerial(item)) return Response.json(v.toString());
        String callback = r.query.containsKey("callback") ? r.query.get("callback") : "jsonp";
        return Response.text("application/javascript; charset=utf-8", callback + "(" + v + ");");
    }
}

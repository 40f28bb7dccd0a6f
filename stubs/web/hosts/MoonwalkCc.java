/*
 * Stand-in for moonwalk.cc (dkc.video.services.moonwalk.MoonwalkApi): /api/videos.json?kinopoisk_id=&api_token=
 * (one entry a top language folder of the catalog item, serials typed "serial"), /video/{token}/iframe (the page
 * whose script holds the session video_token) and /video/{token}/index.m3u8 (an HLS master playlist, one variant a
 * quality; M3U8Api asks it with a trailing "/"; the variants' playlists go to the player, not fetched here).
 */
package web.hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.Catalog;
import web.StubWeb;
import web.StubWeb.Request;
import web.StubWeb.Response;

import static web.hosts.OtherSites.*;

public class MoonwalkCc implements StubWeb.Host {
    private static final Pattern IFRAME = Pattern.compile("^/video/([A-Za-z0-9]+)/iframe$");
    private static final Pattern MASTER = Pattern.compile("^/video/([A-Za-z0-9]+)/index\\.m3u8/?$");
    // token: "mw" + film number + "f" + folder id; the session token adds "s"
    private static final Pattern TOKEN = Pattern.compile("^mw(\\d+)f(\\d+)s?$");

    private final Catalog catalog;

    public MoonwalkCc(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public Response handle(Request r) {
        if ("/api/videos.json".equals(r.path)) {
            String apiToken = r.query.get("api_token");
            if (apiToken == null || apiToken.isEmpty()) return Response.status(403, "{\"error\":\"api_token required\"}");
            JsonArray list = new JsonArray();
            JsonObject item = byKpId(catalog, r.query.get("kinopoisk_id"));
            if (item != null) {
                for (JsonElement fe : item.getAsJsonArray("folders")) {
                    JsonObject folder = fe.getAsJsonObject();
                    if (!"0".equals(str(folder, "parent"))) continue;
                    String token = "mw" + numId(catalog, item) + "f" + str(folder, "id");
                    JsonObject v = new JsonObject();
                    v.addProperty("token", token);
                    v.addProperty("type", isSerial(item) ? "serial" : "movie");
                    v.addProperty("title_ru", str(item, "title"));
                    v.addProperty("title_en", str(item, "originalTitle"));
                    v.addProperty("kinopoisk_id", str(item, "kinopoiskId"));
                    v.addProperty("iframe_url", "http://moonwalk.cc/video/" + token + "/iframe");
                    v.addProperty("translator_id", str(folder, "id"));
                    v.addProperty("translator", str(folder, "details"));
                    list.add(v);
                }
            }
            return Response.json(list.toString());
        }
        Matcher m = IFRAME.matcher(r.path);
        if (m.find() && item(m.group(1)) != null)
            return Response.html("<html><head><script>\n  var video_balancer_options = {\n    video_token: '" + m.group(1)
                    + "s',\n    partner: null\n  };\n</script></head><body><div id=\"player\"></div></body></html>\n");
        m = MASTER.matcher(r.path);
        if (m.find() && item(m.group(1)) != null) {
            StringBuilder sb = new StringBuilder("#EXTM3U\n");
            for (int q : qualities(item(m.group(1))))
                sb.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(q * 3000).append(",RESOLUTION=")
                  .append(q * 16 / 9).append("x").append(q).append(",CODECS=\"avc1.4d401f,mp4a.40.2\"\n")
                  .append(q).append("/index.m3u8\n");
            return Response.text("application/vnd.apple.mpegurl", sb.toString());
        }
        return null;
    }

    private JsonObject item(String token) {
        Matcher m = TOKEN.matcher(token);
        return m.find() ? byNumId(catalog, Long.parseLong(m.group(1))) : null;
    }
}

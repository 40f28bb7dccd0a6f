/*
 * Stand-in for ofx.xyz, ofx.to's player host (dkc.video.services.ofx.OfxApi): /get.php?id=N answers the desktop
 * browser with a flash player page (flashvars = {"file": "..."}) and an Android browser with the Uppod html5
 * player (new Uppod({"file": "..."})); each lists one link a quality, comma-separated, in windows-1251.
 */
package web.hosts;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import web.Catalog;
import web.StubWeb;
import web.StubWeb.Request;
import web.StubWeb.Response;

import static web.hosts.OtherSites.*;

public class OfxXyz implements StubWeb.Host {
    private final Catalog catalog;

    public OfxXyz(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public Response handle(Request r) {
        if (!"/get.php".equals(r.path)) return null;
        JsonObject item = byNumId(catalog, r.query.get("id"));
        if (item == null) return Response.status(404, "no video");
        String ua = r.header("User-Agent");
        boolean html5 = ua != null && ua.contains("Android");
        List<String> links = new ArrayList<>();
        for (int q : qualities(item))
            links.add("http://ofx.xyz/video/" + numId(catalog, item) + "/" + q + (html5 ? ".mp4" : ".flv"));
        String file = String.join(",", links);
        return cp1251(html5
                ? "<html><body><div id=\"player\"></div>\n<script>var player = new Uppod({\"m\":\"video\",\"uid\":\"player\",\"file\":\"" + file + "\"});</script>\n</body></html>\n"
                : "<html><body><object id=\"player\"></object>\n<script>var flashvars = {\"m\":\"video\",\"file\":\"" + file + "\"};\nswfobject.embedSWF(\"/uppod.swf\", \"player\", \"100%\", \"100%\", \"9\", false, flashvars);</script>\n</body></html>\n");
    }
}

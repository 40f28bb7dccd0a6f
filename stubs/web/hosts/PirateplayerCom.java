/*
 * Stand-in for pirateplayer.com (dkc.video.services.stepashka.StepashkaApi): the ajax search
 * (POST /engine/ajax/search.php query; links around .coverQucikWrapper), a film's page /{id}-hd.html (the dpad
 * block with the player's flashvars "st=.../player/{id}") and the player config /player/{id}: the JSON
 * {"file": ...} in Base64 with the letters of StepashkaDecoder's two alphabets swapped.
 */
package web.hosts;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.Catalog;
import web.StubWeb;
import web.StubWeb.Request;
import web.StubWeb.Response;

import static web.hosts.OtherSites.*;

public class PirateplayerCom implements StubWeb.Host {
    private static final Pattern DETAILS = Pattern.compile("^/(\\d+)-hd\\.html$");
    private static final Pattern PLAYER = Pattern.compile("^/player/(\\d+)$");
    private static final String FROM = "GdR0MY4v6utifcslB5n2VZJmL=", TO = "1wQo9UaNxDX7zHy3egTWb8kIpr";

    private final Catalog catalog;

    public PirateplayerCom(Catalog catalog) {
        this.catalog = catalog;
    }

    /** Base64 with each letter of one alphabet swapped for its pair in the other (the swap undoes itself). */
    static String encode(String json) {
        String b64 = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (char c : b64.toCharArray()) {
            int i = FROM.indexOf(c), j = TO.indexOf(c);
            sb.append(i >= 0 ? TO.charAt(i) : j >= 0 ? FROM.charAt(j) : c);
        }
        return sb.toString();
    }

    @Override
    public Response handle(Request r) {
        if ("/engine/ajax/search.php".equals(r.path)) {
            StringBuilder sb = new StringBuilder("<div class=\"searchResults\">\n");
            for (JsonObject item : search(catalog, r.param("query"))) {
                long id = numId(catalog, item);
                sb.append("<a href=\"http://pirateplayer.com/").append(id).append("-").append(slug(item).toLowerCase())
                  .append(".html\"><div class=\"coverQucikWrapper\"><img class=\"coverQucikImg\" src=\"http://pirateplayer.com/uploads/")
                  .append(id).append(".jpg\"><span class=\"coverQucikTitle\">").append(esc(fullTitle(item))).append(" (")
                  .append(year(item)).append(")</span></div></a>\n");
            }
            return Response.html(sb.append("</div>\n").toString());
        }
        Matcher m = DETAILS.matcher(r.path);
        if (m.find()) {
            JsonObject item = byNumId(catalog, m.group(1));
            if (item == null) return Response.status(404, "no film");
            long id = numId(catalog, item);
            return Response.html("<html><body>\n<div class=\"dpad\">\n"
                    + "<div class=\"video-title\"><h2>" + esc(str(item, "title")) + "</h2></div>\n"
                    + "<div class=\"alternative-title\">" + esc(str(item, "originalTitle")) + "</div>\n"
                    + "<div class=\"title-year\">" + year(item) + "</div>\n"
                    + "<div class=\"maincont\"><img class=\"cover\" src=\"http://pirateplayer.com/uploads/" + id + ".jpg\"></div>\n"
                    + "<div class=\"baseinfo\"><span class=\"quality\">" + quality(item) + "</span></div>\n"
                    + "<object><param name=\"flashvars\" value=\"st=http://pirateplayer.com/player/" + id + "\"></object>\n"
                    + "</div>\n<div class=\"related\"></div>\n</body></html>\n");
        }
        m = PLAYER.matcher(r.path);
        if (m.find()) {
            JsonObject item = byNumId(catalog, m.group(1));
            if (item == null) return Response.status(404, "no video");
            JsonObject config = new JsonObject();
            config.addProperty("file", "http://pirateplayer.com/video/" + m.group(1) + "/" + qualities(item).get(0) + ".mp4");
            return Response.text("text/plain; charset=utf-8", encode(config.toString()));
        }
        return null;
    }
}

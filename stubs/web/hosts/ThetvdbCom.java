/*
 * Stand-in web: thetvdb.com, its legacy XML API as services.tvdb.TvdbService reads it (the episode lookup of
 * FilesFragment), rendered from the serials of catalog.json that have a tvdbId:
 *   GET /api/GetSeries.php?seriesname=<name>&language=<lang>       <Data><Series>seriesid, SeriesName, AliasNames, FirstAired
 *   GET /api/<key>/series/<tvdbId>/default/<season>/<episode>/<lang>.xml   <Data><Episode>id, SeasonNumber, EpisodeNumber,
 *       EpisodeName, FirstAired, Overview, Rating, filename, Language   (404 when the show or the episode is unknown)
 * SeriesName and EpisodeName are the catalog's titles for "ru" and the original titles otherwise.
 */
package web.hosts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import web.Catalog;
import web.StubWeb;
import web.StubWeb.Request;
import web.StubWeb.Response;

public class ThetvdbCom implements StubWeb.Host {
    private final Catalog catalog;

    public ThetvdbCom(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public Response handle(Request request) {
        String[] p = request.path.split("/");
        if (request.path.equals("/api/GetSeries.php")) {
            return Response.xml(searchSeries(request.query.get("seriesname"), request.query.get("language")));
        }
        // /api/<key>/series/<id>/default/<season>/<episode>/<lang>.xml
        if (p.length == 9 && p[1].equals("api") && p[3].equals("series") && p[5].equals("default") && p[8].endsWith(".xml")) {
            String xml = episode(p[4], p[6], p[7], p[8].substring(0, p[8].length() - 4));
            return xml == null ? Response.status(404, "not found") : Response.xml(xml);
        }
        return null;
    }

    private String searchSeries(String name, String lang) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Data>\n");
        String q = name == null ? "" : name.toLowerCase().trim();
        for (JsonElement e : catalog.items()) {
            JsonObject item = e.getAsJsonObject();
            String title = Catalog.str(item, "title"), original = Catalog.str(item, "originalTitle");
            if (Catalog.str(item, "tvdbId").isEmpty() || q.isEmpty()
                    || !(title.toLowerCase().contains(q) || original.toLowerCase().contains(q))) continue;
            boolean ru = "ru".equals(lang);
            sb.append("<Series>\n<seriesid>").append(Catalog.str(item, "tvdbId")).append("</seriesid>\n")
                    .append("<language>").append(esc(lang == null ? "en" : lang)).append("</language>\n")
                    .append("<SeriesName>").append(esc(ru ? title : original)).append("</SeriesName>\n")
                    .append("<AliasNames>").append(esc(ru ? original : title)).append("</AliasNames>\n")
                    .append("<FirstAired>").append(esc(firstAired(item))).append("</FirstAired>\n</Series>\n");
        }
        return sb.append("</Data>\n").toString();
    }

    private String episode(String tvdbId, String season, String number, String lang) {
        for (JsonElement e : catalog.items()) {
            JsonObject item = e.getAsJsonObject();
            if (!tvdbId.equals(Catalog.str(item, "tvdbId")) || !item.has("seasons")) continue;
            for (JsonElement s : item.getAsJsonArray("seasons")) {
                if (!season.equals(s.getAsJsonObject().get("number").getAsString())) continue;
                for (JsonElement ep : s.getAsJsonObject().getAsJsonArray("episodes")) {
                    JsonObject o = ep.getAsJsonObject();
                    if (!number.equals(o.get("number").getAsString())) continue;
                    // The episode id here is the show id, the season and the episode number
                    // written one after another (show 121361, season 1, episode 3 gives 12136113).
                    // The real thetvdb instead gives each episode its own number, unrelated to its
                    // season or place.
                    String id = tvdbId + season + number;
                    boolean ru = "ru".equals(lang);
                    return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Data>\n<Episode>\n"
                            + "<id>" + id + "</id>\n"
                            + "<SeasonNumber>" + season + "</SeasonNumber>\n"
                            + "<EpisodeNumber>" + number + "</EpisodeNumber>\n"
                            + "<EpisodeName>" + esc(Catalog.str(o, ru ? "title" : "originalTitle")) + "</EpisodeName>\n"
                            + "<FirstAired>" + esc(Catalog.str(o, "date")) + "</FirstAired>\n"
                            + "<Overview>" + esc(Catalog.str(o, "overview")) + "</Overview>\n"
                            + "<Rating>" + esc(Catalog.str(o, "rating")) + "</Rating>\n"
                            + "<filename>episodes/" + tvdbId + "/" + id + ".jpg</filename>\n"
                            + "<Language>" + esc(lang) + "</Language>\n"
                            + "</Episode>\n</Data>\n";
                }
            }
        }
        return null;
    }

    /** The air date of the first episode, else the first year of the item. */
    private static String firstAired(JsonObject item) {
        if (item.has("seasons") && item.getAsJsonArray("seasons").size() > 0) {
            JsonObject s = item.getAsJsonArray("seasons").get(0).getAsJsonObject();
            if (s.has("episodes") && s.getAsJsonArray("episodes").size() > 0)
                return Catalog.str(s.getAsJsonArray("episodes").get(0).getAsJsonObject(), "date");
        }
        String years = Catalog.str(item, "years");
        return years.length() >= 4 ? years.substring(0, 4) : years;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

/*
 * Stand-in web: what the handlers of the other video sites share (tree.tv, ofx, pirateplayer, kinopoisk, moonwalk,
 * tivio, kino-rex, zona, 24video, ok.ru, ex.ua, filmix): a catalog item's number on those sites, search by a query,
 * its qualities and episodes, HTML escaping and windows-1251 answers. Not a host.
 */
package web.hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import web.Catalog;
import web.StubWeb.Response;

final class OtherSites {
    private OtherSites() {
    }

    /** The item's number on the other sites: 100 + its place in the catalog. */
    static long numId(Catalog c, JsonObject item) {
        JsonArray items = c.items();
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).getAsJsonObject() == item) return 100 + i;
        return -1;
    }

    static JsonObject byNumId(Catalog c, long id) {
        JsonArray items = c.items();
        int i = (int) (id - 100);
        return i >= 0 && i < items.size() ? items.get(i).getAsJsonObject() : null;
    }

    static JsonObject byNumId(Catalog c, String id) {
        try {
            return byNumId(c, Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static JsonObject byKpId(Catalog c, String kpId) {
        for (JsonElement e : c.items()) {
            JsonObject o = e.getAsJsonObject();
            if (!str(o, "kinopoiskId").isEmpty() && str(o, "kinopoiskId").equals(kpId)) return o;
        }
        return null;
    }

    /** Items whose title or original title stands in the query (or that hold the whole query in their title). */
    static List<JsonObject> search(Catalog c, String query) {
        List<JsonObject> found = new ArrayList<>();
        String q = query == null ? "" : query.toLowerCase().trim();
        if (q.isEmpty()) return found;
        for (JsonElement e : c.items()) {
            JsonObject o = e.getAsJsonObject();
            String title = str(o, "title").toLowerCase();
            String orig = str(o, "originalTitle").toLowerCase();
            if ((!title.isEmpty() && q.contains(title)) || (!orig.isEmpty() && q.contains(orig)) || title.contains(q) || orig.contains(q))
                found.add(o);
        }
        return found;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String join(JsonObject o, String key) {
        List<String> parts = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) parts.add(e.getAsString());
        return String.join(", ", parts);
    }

    static String year(JsonObject item) {
        String y = str(item, "years");
        return y.length() > 4 ? y.substring(0, 4) : y;
    }

    /** "Начало / Inception" or just the title. */
    static String fullTitle(JsonObject item) {
        return str(item, "originalTitle").isEmpty() ? str(item, "title") : str(item, "title") + " / " + str(item, "originalTitle");
    }

    /** Latin name for file names: the original title's letters and digits, else "video". */
    static String slug(JsonObject item) {
        String s = str(item, "originalTitle").replaceAll("[^A-Za-z0-9]+", ".").replaceAll("^\\.|\\.$", "");
        return s.isEmpty() ? "video" : s;
    }

    static boolean isSerial(JsonObject item) {
        return item.has("seasons");
    }

    /** The qualities of the item's files, best first (480 when it has none). */
    static List<Integer> qualities(JsonObject item) {
        TreeSet<Integer> set = new TreeSet<>();
        for (JsonObject f : files(item)) {
            try {
                set.add(Integer.parseInt(str(f, "quality")));
            } catch (NumberFormatException ignored) {
            }
        }
        if (set.isEmpty()) set.add(480);
        return new ArrayList<>(set.descendingSet());
    }

    static List<JsonObject> files(JsonObject item) {
        List<JsonObject> files = new ArrayList<>();
        if (item.has("folders"))
            for (JsonElement f : item.getAsJsonArray("folders"))
                for (JsonElement file : f.getAsJsonObject().getAsJsonArray("files")) files.add(file.getAsJsonObject());
        return files;
    }

    /** {season, episode} of every episode of a serial; empty for a film. */
    static List<int[]> episodes(JsonObject item) {
        List<int[]> list = new ArrayList<>();
        if (item.has("seasons"))
            for (JsonElement s : item.getAsJsonArray("seasons"))
                for (JsonElement e : s.getAsJsonObject().getAsJsonArray("episodes"))
                    list.add(new int[]{s.getAsJsonObject().get("number").getAsInt(), e.getAsJsonObject().get("number").getAsInt()});
        return list;
    }

    static String quality(JsonObject item) {
        return "hd".equals(str(item, "quality")) ? "HDRip" : "DVDRip";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An HTML page in windows-1251, as the DLE sites answer. */
    static Response cp1251(String html) {
        Response r = new Response();
        r.contentType = "text/html; charset=windows-1251";
        r.body = html.getBytes(Charset.forName("windows-1251"));
        return r;
    }
}

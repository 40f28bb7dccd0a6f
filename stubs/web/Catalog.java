/*
 * The stand-in web's data: stubs/web/catalog.json (films, serials, cartoons with their genres, people,
 * posters, files, comments, users), read once, plus what a session changes (favourites, votes).
 * Part of the stand-in web for the tests and the start command; see StubWeb.
 *
 * catalog.json (every host's handler renders its pages from it; field names are stable):
 *   pageSize            items per page of every paged list (category lists, search, favourites)
 *   genres[]            {name, slug, sections[]}: the genres of the site, by the sections they appear in
 *   items[]             one entry a title:
 *     id                fs.to item id ("i" + letters/digits), also the key of similar[] and favourites
 *     section           films | serials | cartoons | cartoonserials | tvshow | clips | concerts
 *     url               path as fs.to names it: /video/<section>/<id>-<slug>.html
 *     title, originalTitle ("" when none), years ("2010" or "2010-2012")
 *     genres[], moods[] (random-screen filters such as "fl_comedy"), countries[], directors[], cast[],
 *     performers[] (concerts/clips, optional)
 *     description, duration ("148 мин."), status (serials: "2 сезон 3 серия (финал)"), finished (serials)
 *     poster            absolute image URL http://fs.to/images/poster/<size>/<n>.jpg (<size> is replaced by the app)
 *     screenshots[]     absolute image URLs http://fs.to/images/screen/<size>/<n>.jpg
 *     trailer           path of the trailer file "/trailers/<name>.mp4", or ""
 *     votesPositive, votesNegative (fs.to's yes/no votes), popularity (sort weight), added (yyyy-MM-dd)
 *     kinopoiskId, tvdbId (serials, optional), kpRating, imdbRating (strings, "" when none)
 *     quality           hd | sd
 *     blocked           true: the folder listing says files are blocked
 *     similar[]         item ids
 *     comments[]        {id, user, avatar, date, positive (true/false/null), yes, no, text}
 *     seasons[]         serials: {number, episodes[] {number, title, originalTitle, date}}
 *     folders[]         the file tree: {id, parent ("0" = root), name, type (language|translation|season),
 *                       details, quality, date, season, files[] {id, name, size ("1.46 Гб"), quality
 *                       ("1080"|"720"|"480"|"360"), season, episode}}
 *   users[]             {login, password, name, email, uid, favourites {<section key>: [item ids]}}
 *                       section keys: inprocess, recommended, favorites, forlater, finished
 *   news[], update{}    data of updates.example (filled by its handler's author)
 */
package web;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Catalog {
    public final JsonObject root;

    /** Per-session state: favourites by user login, then by section key; session id -> login. */
    private final Map<String, Map<String, Set<String>>> favourites = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();

    public Catalog(JsonObject root) {
        this.root = root;
    }

    /** Reads stubs/web/catalog.json from the project folder (the working directory of tests and start). */
    public static Catalog load() throws IOException {
        File f = new File(System.getProperty("stubweb.catalog", "stubs/web/catalog.json"));
        String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        return new Catalog(JsonParser.parseString(json).getAsJsonObject());
    }

    public JsonArray items() {
        return root.getAsJsonArray("items");
    }

    /** The item with this id, or null. */
    public JsonObject item(String id) {
        for (JsonElement e : items()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id)) return o;
        }
        return null;
    }

    public int pageSize() {
        return root.get("pageSize").getAsInt();
    }

    public JsonArray genres() {
        return root.getAsJsonArray("genres");
    }

    /** The user with this login and password, or null. */
    public JsonObject user(String login, String password) {
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "login").equals(login) && str(u, "password").equals(password)) return u;
        }
        return null;
    }

    /** The user with this login, or null. */
    public JsonObject user(String login) {
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "login").equals(login)) return u;
        }
        return null;
    }

    /** Opens a session for the user; returns its id. */
    public synchronized String openSession(String login) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, login);
        return sid;
    }

    /** The login of a session, or null. */
    public synchronized String sessionLogin(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    /** The ids of the user's favourites in a section (inprocess, recommended, favorites, forlater, finished). */
    public synchronized List<String> favourites(String login, String section) {
        return new ArrayList<>(favouriteSet(login, section));
    }

    /** Adds the item to the section, or removes it when it is there; true when it is in the section now. */
    public synchronized boolean toggleFavourite(String login, String section, String itemId) {
        Set<String> set = favouriteSet(login, section);
        if (set.remove(itemId)) return false;
        set.add(itemId);
        return true;
    }

    private Set<String> favouriteSet(String login, String section) {
        Map<String, Set<String>> byUser = favourites.get(login);
        if (byUser == null) {
            byUser = new HashMap<>();
            JsonObject u = user(login);
            JsonObject initial = u == null || !u.has("favourites") ? new JsonObject() : u.getAsJsonObject("favourites");
            for (Map.Entry<String, JsonElement> e : initial.entrySet()) {
                byUser.put(e.getKey(), new LinkedHashSet<>(strings(initial, e.getKey())));
            }
            favourites.put(login, byUser);
        }
        return byUser.computeIfAbsent(section, k -> new LinkedHashSet<>());
    }

    /** A string field, "" when absent or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A string-array field, empty when absent. */
    public static List<String> strings(JsonObject o, String key) {
        List<String> res = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) res.add(s.getAsString());
        }
        return res;
    }
}

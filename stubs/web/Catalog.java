/*
 * The stand-in web's data: stubs/web/catalog.json (films, serials, cartoons with their genres, people,
 * posters, files, comments, users), read once, plus what a session changes (favourites, votes).
 * Part of the stand-in web for the tests and the start command; see StubWeb.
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

public class Catalog {
    public final JsonObject root;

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
}

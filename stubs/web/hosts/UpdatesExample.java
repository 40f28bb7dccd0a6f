/*
 * Stand-in web: updates.example, the app's news and update host (utils.news.NewsFetcher and UpdateChecker,
 * started from SplashActivity). Rendered from catalog.json's "news" list and "update" object:
 *   GET /FSVideoBox/app-news.json, app-news-uk.json   the news list [{id, version, filter, fixed, title, text, action}]
 *   GET /FSVideoBox/fs_updates.json                    the update file {version, url, description, <locale>-description}
 *   (the package its url names goes to the DownloadManager, not fetched by the app)
 */
package web.hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import web.Catalog;
import web.StubWeb;
import web.StubWeb.Request;
import web.StubWeb.Response;

public class UpdatesExample implements StubWeb.Host {
    private final Catalog catalog;

    public UpdatesExample(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public Response handle(Request request) {
        String path = request.path;
        if (path.equals("/FSVideoBox/app-news.json")) return news("");
        if (path.equals("/FSVideoBox/app-news-uk.json")) return news("-uk");
        JsonObject update = catalog.root.getAsJsonObject("update");
        if (update == null) return null;
        if (path.equals("/FSVideoBox/fs_updates.json")) {
            JsonObject o = new JsonObject();
            o.addProperty("version", update.get("version").getAsInt());
            o.addProperty("url", "http://updates.example/FSVideoBox/" + Catalog.str(update, "file"));
            o.addProperty("description", Catalog.str(update, "description"));
            // UpdateChecker reads the key locale + "-description", SplashActivity passes "-uk" as the locale
            o.addProperty("-uk-description", Catalog.str(update, "description-uk"));
            return Response.json(o.toString());
        }
        return null;
    }

    private Response news(String lang) {
        JsonArray list = new JsonArray();
        JsonArray news = catalog.root.getAsJsonArray("news");
        if (news != null) {
            for (JsonElement e : news) {
                JsonObject n = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                for (String key : new String[]{"id", "version", "fixed"})
                    o.addProperty(key, n.has(key) ? n.get(key).getAsInt() : 0);
                o.addProperty("filter", Catalog.str(n, "filter"));
                o.addProperty("title", Catalog.str(n, n.has("title" + lang) ? "title" + lang : "title"));
                o.addProperty("text", Catalog.str(n, n.has("text" + lang) ? "text" + lang : "text"));
                o.addProperty("action", Catalog.str(n, "action"));
                list.add(o);
            }
        }
        return Response.json(list.toString());
    }
}

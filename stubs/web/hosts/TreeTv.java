/*
 * Stand-in for tree.tv (dkc.video.services.tree.TreeTVApi): search results as the div.item list FilmListConverter
 * reads (POST /search, GET /search/index/index/usersearch/{q}/page/{p}) and the film page FilmDetailsConverter
 * reads line by line (GET /film?id=N: top menu, buttons, one folder a translation or season, TREE.init's files JSON).
 * Rendered from the catalog; a film's number is OtherSites.numId. A film without a kinopoisk id has no poster.
 */
package web.hosts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.Catalog;
import web.StubWeb;
import web.StubWeb.Request;
import web.StubWeb.Response;

import static web.hosts.OtherSites.*;

public class TreeTv implements StubWeb.Host {
    private static final Pattern SEARCH_PAGE = Pattern.compile("^/search/index/index/usersearch/(.+)/page/(\\d+)$");

    private final Catalog catalog;

    public TreeTv(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public Response handle(Request r) {
        if ("/search".equals(r.path) && "POST".equals(r.method)) return list(r.param("usersearch"), 1);
        Matcher m = SEARCH_PAGE.matcher(r.path);
        if (m.find()) return list(m.group(1), Integer.parseInt(m.group(2)));
        if ("/film".equals(r.path)) {
            JsonObject item = byNumId(catalog, r.query.get("id"));
            return item == null ? Response.status(404, "no film") : Response.html(film(item));
        }
        return null;
    }

    static int categoryId(JsonObject item) {
        switch (str(item, "section")) {
            case "serials": return 15;
            case "cartoons":
            case "cartoonserials": return 14;
            case "tvshow": return 31;
            default: return 8;
        }
    }

    private String poster(JsonObject item) {
        String kp = str(item, "kinopoiskId");
        return kp.isEmpty() ? "" : "/public/films/" + categoryId(item) + "/" + numId(catalog, item) + "/preview" + kp + ".jpg";
    }

    private Response list(String query, int page) {
        int size = catalog.root.get("pageSize").getAsInt();
        List<JsonObject> found = search(catalog, query);
        StringBuilder sb = new StringBuilder("<html><body><div class=\"main_content\">\n");
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject item = found.get(i);
            long id = numId(catalog, item);
            String genre = item.getAsJsonArray("genres").size() > 0 ? item.getAsJsonArray("genres").get(0).getAsString() : "";
            sb.append("<div class=\"item\">\n")
              .append(" <div class=\"preview\"><a href=\"/film?id=").append(id).append("\"><img src=\"").append(poster(item))
              .append("\" alt=\"").append(esc(fullTitle(item))).append("\"></a>\n")
              .append("  <span class=\"smoll_year\">").append(esc(str(item, "years"))).append("</span>")
              .append("<span class=\"smoll_janr\">").append(esc(genre)).append("</span>")
              .append("<div class=\"item_name_text\">").append(esc(str(item, "description"))).append("</div></div>\n")
              .append(" <div class=\"item_content\"><h2>").append(esc(str(item, "title"))).append("</h2>")
              .append("<span class=\"quality_film_title\">").append(str(item, "quality").toUpperCase()).append("</span></div>\n")
              .append("</div>\n");
        }
        return Response.html(sb.append("</div></body></html>\n").toString());
    }

    private String film(JsonObject item) {
        long id = numId(catalog, item);
        StringBuilder sb = new StringBuilder("<html><body>\n<div id=\"top_menu\">\n");
        sb.append("<h1 id=\"film_object_name\">").append(esc(fullTitle(item))).append("</h1>\n");
        sb.append("<img id=\"preview_img\" src=\"").append(poster(item)).append("\">\n");
        sb.append("<span class=\"film_q_img\">").append(str(item, "quality").toUpperCase()).append("</span>\n");
        sb.append("<div class=\"list_janr\">");
        int n = 1;
        for (JsonElement g : item.getAsJsonArray("genres"))
            sb.append("<a class=\"fast_search\" rev=\"").append(n++).append("\">").append(esc(g.getAsString())).append("</a> ");
        sb.append("</div>\n");
        sb.append("<div class=\"section_item\"><span class=\"main\">Год:</span> <a href=\"#\">").append(year(item)).append("</a></div>\n");
        sb.append("<div class=\"section_item\"><span class=\"main\">Страна:</span> <span class=\"item\">").append(esc(join(item, "countries"))).append("</span></div>\n");
        sb.append("<div class=\"section_item\"><span class=\"main\">Режиссер:</span>");
        n = 1;
        for (JsonElement d : item.getAsJsonArray("directors"))
            sb.append(" <a class=\"register_ava\" data-reg-id=\"").append(n++).append("\">").append(esc(d.getAsString())).append("</a>");
        sb.append("</div>\n<div class=\"ava_actors\">");
        n = 100;
        for (JsonElement a : item.getAsJsonArray("cast"))
            sb.append("<div class=\"actors_item\"><a rel=\"").append(n).append("\"><img src=\"/public/actors/").append(n++)
              .append(".jpg\" alt=\"").append(esc(a.getAsString())).append("\"></a></div>");
        sb.append("</div>\n");
        sb.append("<div class=\"section_item\"><div class=\"description\">").append(esc(str(item, "description"))).append("</div></div>\n");
        sb.append("<div class=\"raiting\"><span class=\"imdb_logo\">").append(str(item, "imdbRating"))
          .append("</span><span class=\"kp_logo\">").append(str(item, "kpRating")).append("</span></div>\n");
        sb.append("<div class=\"votes_wrap\"></div>\n</div>\n");
        sb.append("<div class=\"buttons film\"><a id=\"trailer_link\" rel=\"http://tree.tv").append(str(item, "trailer")).append("\">Трейлер</a>\n</div>\n");

        // one folder a translation or season with files; streams by quality in TREE.init
        Map<String, Map<String, List<String>>> files = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonElement fe : item.getAsJsonArray("folders")) {
            JsonObject folder = fe.getAsJsonObject();
            if (folder.getAsJsonArray("files").size() == 0) continue;
            String title = str(folder, "name");
            if ("season".equals(str(folder, "type")))
                title = parentName(item, str(folder, "parent")) + " Сезон " + folder.get("season").getAsInt() + " (" + str(folder, "date") + ")";
            names.put(str(folder, "id"), title);
            Map<String, List<String>> byQuality = new LinkedHashMap<>();
            for (JsonElement f : folder.getAsJsonArray("files")) {
                JsonObject file = f.getAsJsonObject();
                String base = slug(item);
                if (file.has("episode"))
                    base += String.format(".s%02de%02d", file.get("season").getAsInt(), file.get("episode").getAsInt());
                byQuality.computeIfAbsent(str(file, "quality"), k -> new ArrayList<>())
                        .add("http:\\/\\/tree.tv\\/video\\/" + id + "\\/" + str(file, "quality") + "p_" + base + ".mp4");
            }
            files.put(str(folder, "id"), byQuality);
        }
        for (Map.Entry<String, String> e : names.entrySet())
            sb.append("<div class=\"accordion_head folder_name\" data-folder=\"").append(e.getKey()).append("\"> <a href=\"#\">")
              .append(esc(e.getValue())).append("</a></div>\n<div class=\"accordion_content\"></div>\n");
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Map<String, List<String>>> e : files.entrySet()) {
            if (json.length() > 1) json.append(",");
            json.append("\"").append(e.getKey()).append("\":{");
            boolean first = true;
            for (Map.Entry<String, List<String>> q : e.getValue().entrySet()) {
                if (!first) json.append(",");
                first = false;
                json.append("\"").append(q.getKey()).append("\":[\"").append(String.join("\",\"", q.getValue())).append("\"]");
            }
            json.append("}");
        }
        json.append("}");
        sb.append("<script>\nTREE.init({\n  files: $.parseJSON('").append(json).append("'),\n  filmInfo: {id: ").append(id).append("}\n});\n</script>\n");
        return sb.append("</body></html>\n").toString();
    }

    private static String parentName(JsonObject item, String parentId) {
        for (JsonElement fe : item.getAsJsonArray("folders"))
            if (str(fe.getAsJsonObject(), "id").equals(parentId)) return str(fe.getAsJsonObject(), "name");
        return "";
    }
}

/*
 * Stand-in for fs.to and its mirrors (cxz.to, fs.ua, brb.to), for the tests and the start command: every
 * page the app reads, rendered from the catalog (stubs/web/catalog.json) in the shapes the parsers of
 * com.minovex.fs.data.parsers select. It is not fs.to. Paths (with "/video" as on fs.to, or without as on cxz.to):
 *   <cat>?sort=&view=list|detailed&page=   category list (cat: /video/, /video/films/, ...), 0-based pages;
 *                                          serial sections without page: the popular-series block too
 *   <cat>group/<mode>/                     genre groups (music_genre: the music layout)
 *   <cat><tag>/<value>/                    lists by genre/<slug>, year, show_start, show_end, made_in, director,
 *                                          cast, performer; <cat>fl_<mood>/ by mood (the random screen)
 *   <item url>, item/<id>, <cat>item/<id>, /<id>   item page;  <cat>view/<id>  script-info page
 *   <any item url form>?ajax&folder=<folderId>      folder listing, the ul.filelist fragment (folder "0" is the
 *                                          root), the address FolderItemsLoader fetches
 *   /item/user_votes/<id>                  JSON item_status of the session's user
 *   /trailers/<id>.html                    trailer page (its file goes to the player, not fetched here)
 *   [/video]/search.aspx?search=&page=     search; ?f=quick_search&search=&limit= the quick-search JSON
 *   /review/list/<id>?loadedcount=n        comments (9 on the first call, then 10 from n)
 *   POST /login.aspx                       login (sets PHPSESSID, fs_uid), answered with the profile page
 *   /myfavourites.aspx?ajax&section=<key>&subsection=<fs category>&page=<n>   online favourites JSON
 *                                          {islast, maxpages, content}, 0-based pages, session only (FavoritesService)
 *   /addto/<section key>/<itemId>?json     toggles an online favourite: {ac: add|remove, ok} (FavoritesService)
 *   /images/<kind>/<any size>/<file>       a one-colour PNG where the catalog holds that kind and file, each
 *                                          image its own colour, in the shape of its kind (standing posters,
 *                                          lying screenshots, square avatars); 404 for others
 *   /get/dl/..., /get/play/...             file bytes (403 for the files of a "blocked" item), read by the app only
 *                                          to resolve a file's final URL (LinkCheckTask, with pref_use_fileurl_wproxy)
 */
package web.hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import web.Catalog;
import web.StubWeb;

import static web.Catalog.str;
import static web.Catalog.strings;

public class FsTo implements StubWeb.Host {
    private static final List<String> SECTIONS = Arrays.asList("films", "serials", "cartoons", "cartoonserials", "tvshow", "clips", "concerts");
    private static final List<String> SECTION_NAMES = Arrays.asList("Фильмы", "Сериалы", "Мультфильмы", "Мультсериалы", "Телепередачи", "Клипы", "Концерты");
    private static final List<String> SERIAL_SECTIONS = Arrays.asList("serials", "cartoonserials", "tvshow");
    private static final List<String> TAGS = Arrays.asList("genre", "year", "show_start", "show_end", "made_in", "director", "cast", "performer");
    private static final Pattern ITEM_SLUG = Pattern.compile("^(i[a-zA-Z0-9]+)(?:-[^/]*)?$");
    private static final Pattern IMAGE = Pattern.compile("/images/([^/\"]+)/[^/\"]+/([^/\"]+)");

    private final Catalog catalog;
    /** "<kind>/<file>" of every image the catalog holds, in order: an image's place gives its colour. */
    private final List<String> images = new ArrayList<>();

    public FsTo(Catalog catalog) {
        this.catalog = catalog;
        Matcher m = IMAGE.matcher(catalog.root.toString());
        Set<String> found = new HashSet<>();
        while (m.find()) found.add(m.group(1) + "/" + m.group(2));
        images.addAll(found);
        images.sort(null);
    }

    @Override
    public StubWeb.Response handle(StubWeb.Request r) throws Exception {
        String path = r.path;
        if (path.startsWith("/images/")) return image(path);
        if (path.startsWith("/get/")) return file(path);
        if (path.startsWith("/trailers/")) return trailer(r, path);
        if (path.equals("/login.aspx")) return login(r);
        if (path.startsWith("/item/user_votes/")) return userVotes(r, path.substring("/item/user_votes/".length()));
        if (path.equals("/myfavourites.aspx")) return favourites(r);
        if (path.startsWith("/addto/")) return addTo(r, path);
        if (path.startsWith("/review/list/")) return comments(r, path.substring("/review/list/".length()));
        if (path.endsWith("/search.aspx")) return "quick_search".equals(r.query.get("f")) ? quickSearch(r) : search(r);

        String rest = path.startsWith("/video/") || path.equals("/video") ? path.substring("/video".length()) : path;
        List<String> segs = new ArrayList<>();
        for (String s : rest.split("/")) if (!s.isEmpty()) segs.add(s);

        JsonObject item = null;
        boolean view = false;
        for (int i = 0; i < segs.size(); i++) {
            Matcher m = ITEM_SLUG.matcher(segs.get(i).replaceAll("\\.html$", ""));
            if (m.find() && catalog.item(m.group(1)) != null) {
                item = catalog.item(m.group(1));
                view = i > 0 && segs.get(i - 1).equals("view");
            }
        }
        if (item != null) {
            if (r.query.containsKey("folder")) return folder(r, item, r.query.get("folder"));
            return view ? scriptInfo(item) : itemPage(r, item);
        }
        return category(r, segs);
    }

    // ---- lists ----

    private StubWeb.Response category(StubWeb.Request r, List<String> segs) {
        String section = null;
        int i = 0;
        if (segs.size() > 0) {
            if (!SECTIONS.contains(segs.get(0))) return null;
            section = segs.get(0);
            i = 1;
        }
        if (section != null && segs.size() > i + 1 && segs.get(i).equals("group")) return genreGroups(r, section, segs.get(i + 1));

        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalog.items()) {
            JsonObject it = e.getAsJsonObject();
            if (section == null || str(it, "section").equals(section)) list.add(it);
        }
        final int t = i;
        if (segs.size() > t + 1 && TAGS.contains(segs.get(t))) {
            list.removeIf(it -> !hasTag(it, segs.get(t), segs.get(t + 1)));
        } else if (segs.size() > t && segs.get(t).startsWith("fl_")) {
            list.removeIf(it -> !strings(it, "moods").contains(segs.get(t)));
        }
        sort(list, r.query.get("sort"));

        boolean detailed = "detailed".equals(r.query.get("view"));
        int pages = pages(list.size());
        int page = intParam(r.query.get("page"));
        // the random screen asks pages 0..50 of fs.to's thousands of items: a detailed-view page past the end
        // of this small catalog shows page (n mod pages)
        if (detailed && page >= pages && pages > 0) page = page % pages;

        StringBuilder sb = head(section == null ? "Видео" : SECTION_NAMES.get(SECTIONS.indexOf(section)), null, null, null);
        if (section != null && SERIAL_SECTIONS.contains(section) && !r.query.containsKey("page")) {
            sb.append("<div class=\"b-popular-series\">\n");
            List<JsonObject> popular = new ArrayList<>(list);
            sort(popular, "popularity");
            for (JsonObject it : popular) {
                sb.append("<div class=\"b-poster-series__wrapper\"><a href=\"").append(url(r, it))
                        .append("\" class=\"b-poster-series\" style=\"background-image: url('").append(str(it, "poster")).append("')\">")
                        .append("<span class=\"b-poster-series__title\"><b>").append(esc(fullTitle(it))).append("</b></span>")
                        .append("<b class=\"quality m-").append(str(it, "quality")).append("\"></b>")
                        .append("<b class=\"num\">").append(esc(str(it, "status"))).append("<b class=\"date\">")
                        .append(str(it, "added")).append("</b></b></a></div>\n");
            }
            sb.append("<div class=\"b-clear\"></div>\n</div>\n<div class=\"b-delimiter\"></div>\n");
        }
        sb.append("<div class=\"b-section-list\">\n");
        for (JsonObject it : page(list, page)) sb.append(detailed ? posterDetail(r, it) : posterTile(r, it));
        sb.append("</div>\n");
        pager(sb, r, pages);
        return StubWeb.Response.html(foot(sb));
    }

    private String posterTile(StubWeb.Request r, JsonObject it) {
        return "<div class=\"b-poster-tile\"><a class=\"b-poster-tile__link\" href=\"" + url(r, it) + "\">"
                + "<span class=\"b-poster-tile__image\"><img src=\"" + str(it, "poster") + "\" alt=\"\"></span>"
                + "<span class=\"quality m-" + str(it, "quality") + "\"></span>"
                + "<span class=\"b-poster-tile__title-full\">" + esc(str(it, "title")) + "</span>"
                + "<span class=\"b-poster-tile__title-info-items\">" + str(it, "years") + " ● " + esc(join(strings(it, "countries"))) + "</span>"
                + "<span class=\"b-poster-tile__title-info-vote-positive\">" + str(it, "votesPositive") + "</span>"
                + "<span class=\"b-poster-tile__title-info-vote-negative\">" + str(it, "votesNegative") + "</span>"
                + "</a></div>\n";
    }

    private String posterDetail(StubWeb.Request r, JsonObject it) {
        return "<div class=\"b-poster-detail\"><a class=\"b-poster-detail__link\" href=\"" + url(r, it) + "\">"
                + "<span class=\"b-poster-detail__image\"><img src=\"" + str(it, "poster") + "\" alt=\"\"></span>"
                + "<span class=\"b-poster-detail__title\">" + esc(str(it, "title")) + "</span>"
                + "<span class=\"b-poster-detail__field\">" + str(it, "years") + " ● " + esc(join(strings(it, "genres"))) + "</span>"
                + "<span class=\"b-poster-detail__field\">" + esc(join(strings(it, "cast"))) + "</span>"
                + "<span class=\"b-poster-detail__description\">" + esc(str(it, "description")) + "</span>"
                + "<span class=\"quality m-" + str(it, "quality") + "\"></span>"
                + "<span class=\"b-poster-detail__vote-positive\">" + str(it, "votesPositive") + "</span>"
                + "<span class=\"b-poster-detail__vote-negative\">" + str(it, "votesNegative") + "</span>"
                + "</a></div>\n";
    }

    private StubWeb.Response genreGroups(StubWeb.Request r, String section, String mode) {
        StringBuilder sb = head("Жанры", null, null, null);
        boolean music = mode.equals("music_genre");
        sb.append(music ? "<div class=\"b-music-genres\">\n" : "<div class=\"b-list-subcategories\"><table><tr><td><ul>\n");
        for (JsonElement e : catalog.genres()) {
            JsonObject g = e.getAsJsonObject();
            if (!strings(g, "sections").contains(section)) continue;
            String href = prefix(r) + "/" + section + "/genre/" + str(g, "slug") + "/";
            sb.append(music ? "<a href=\"" + href + "\" class=\"b-music-genres__genre\">" + esc(str(g, "name")) + "</a>\n"
                    : "<li><a href=\"" + href + "\">" + esc(str(g, "name")) + "</a></li>\n");
        }
        sb.append(music ? "</div>\n<div class=\"l-content-right\"></div>\n" : "</ul></td></tr></table></div>\n");
        return StubWeb.Response.html(foot(sb));
    }

    private boolean hasTag(JsonObject it, String tag, String value) {
        String[] years = str(it, "years").split("-");
        switch (tag) {
            case "genre":
                for (JsonElement e : catalog.genres()) {
                    JsonObject g = e.getAsJsonObject();
                    if (str(g, "slug").equalsIgnoreCase(value)) return strings(it, "genres").contains(str(g, "name"));
                }
                return false;
            case "year":
                return str(it, "years").contains(value);
            case "show_start":
                return years[0].equals(value);
            case "show_end":
                return years[years.length - 1].equals(value);
            case "made_in":
                return containsIgnoreCase(strings(it, "countries"), value);
            case "director":
                return containsIgnoreCase(strings(it, "directors"), value);
            case "cast":
                return containsIgnoreCase(strings(it, "cast"), value);
            default:
                return containsIgnoreCase(strings(it, "performers"), value);
        }
    }

    // ---- item ----

    private StubWeb.Response itemPage(StubWeb.Request r, JsonObject it) {
        String host = "http://" + r.host;
        String trailer = str(it, "trailer");
        StringBuilder sb = head(fullTitle(it), str(it, "quality"), str(it, "poster"), trailer.isEmpty() ? null : host + trailer);
        sb.append("<div class=\"l-tab-item-content\">\n<div class=\"b-tab-item__title-inner\"><span>").append(esc(str(it, "title"))).append("</span></div>\n");
        if (!str(it, "originalTitle").isEmpty())
            sb.append("<div class=\"b-tab-item__title-origin\">").append(esc(str(it, "originalTitle"))).append("</div>\n");
        String cat = prefix(r) + "/" + str(it, "section") + "/";
        boolean serial = SERIAL_SECTIONS.contains(str(it, "section"));
        sb.append("<table class=\"item-info\">\n");
        List<String> genreTags = new ArrayList<>();
        for (String g : strings(it, "genres")) genreTags.add(tag(cat + "genre/" + slug(g) + "/", g));
        infoRow(sb, "Жанр", genreTags);
        String[] years = str(it, "years").split("-");
        infoRow(sb, "Год", serial ? Arrays.asList(tag(cat + "show_start/" + years[0] + "/", years[0]), tag(cat + "show_end/" + years[years.length - 1] + "/", years[years.length - 1]))
                : Arrays.asList(tag(cat + "year/" + years[0] + "/", years[0])));
        infoRow(sb, "Страна", tags(cat + "made_in/", strings(it, "countries")));
        infoRow(sb, "Режиссёр", tags(cat + "director/", strings(it, "directors")));
        infoRow(sb, "В ролях", tags(cat + "cast/", strings(it, "cast")));
        infoRow(sb, "Исполнители", tags(cat + "performer/", strings(it, "performers")));
        if (!str(it, "status").isEmpty()) {
            sb.append("<tr><td class=\"caption\">Статус:</td><td class=\"status\">").append(esc(str(it, "status"))).append(" </td></tr>\n");
            if (it.has("finished") && it.get("finished").getAsBoolean())
                sb.append("<tr><td class=\"caption\">Период:</td><td class=\"period\"><span class=\"serial-period-finished m-ended\">сериал завершен</span></td></tr>\n");
        }
        sb.append("</table>\n</div>\n<div class=\"b-clear\"></div>\n");
        sb.append("<div class=\"b-tab-item__vote\"><div class=\"m-tab-item__vote-value_type_yes\">").append(str(it, "votesPositive"))
                .append("</div><div class=\"m-tab-item__vote-value_type_no\">").append(str(it, "votesNegative")).append("</div></div>\n");
        sb.append("<div class=\"bl-content-center\">\n<div class=\"b-tab-item__description\"><p class=\"item-decription full\">")
                .append(esc(str(it, "description"))).append("</p>\n<span itemprop=\"duration\" class=\"duration\">")
                .append(esc(str(it, "duration"))).append("</span></div>\n<div class=\"b-scroll-to\"></div>\n");
        sb.append("<div class=\"b-screenshots-gallery\"><table><tr>");
        for (String s : strings(it, "screenshots"))
            sb.append("<td><a href=\"").append(s).append("\" class=\"item\" rel=\"").append(s).append("\"><img src=\"").append(s).append("\" alt=\"\"></a></td>");
        sb.append("</tr></table></div>\n<div class=\"b-similar\">\n");
        for (String id : strings(it, "similar")) {
            JsonObject s = catalog.item(id);
            if (s == null) continue;
            sb.append("<div class=\"b-poster-new\"><a href=\"").append(url(r, s)).append("\" class=\"b-poster-new__link\">")
                    .append("<span class=\"b-poster-new__image-poster\" style=\"background-image: url('").append(str(s, "poster")).append("')\"></span>")
                    .append("<span class=\"m-poster-new__full_title\">").append(esc(str(s, "title"))).append("</span></a></div>\n");
        }
        sb.append("</div>\n<div class=\"clear\"></div>\n");
        if (!trailer.isEmpty())
            sb.append("<a class=\"b-trailer-poster\" href=\"").append(host).append("/trailers/").append(str(it, "id")).append(".html\">Трейлер</a>\n");
        if (it.getAsJsonArray("comments").size() == 0) sb.append("<div class=\"b-no-user-feedback\">Отзывов пока нет</div>\n");
        sb.append("</div>\n");
        return StubWeb.Response.html(foot(sb));
    }

    private StubWeb.Response scriptInfo(JsonObject it) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">\n<link rel=\"image_src\" href=\"")
                .append(str(it, "poster")).append("\">\n<meta name=\"description\" content=\"").append(esc(str(it, "description")))
                .append("\">\n</head><body>\n<div class=\"b-player\"></div>\n<script type=\"text/javascript\">\nFS.player.init({\n")
                .append("    title: { text: '").append(js(str(it, "title"))).append("', original: '").append(js(str(it, "originalTitle"))).append("' },\n")
                .append("    genre: '").append(js(String.join(";", strings(it, "genres")))).append("',\n")
                .append("    country: '").append(js(String.join(";", strings(it, "countries")))).append("',\n")
                .append("    year: '").append(js(str(it, "years"))).append("'\n});\n</script>\n</body></html>\n");
        return StubWeb.Response.html(sb.toString());
    }

    private StubWeb.Response trailer(StubWeb.Request r, String path) {
        JsonObject it = catalog.item(path.substring("/trailers/".length()).replaceAll("\\.html$", ""));
        if (it == null || str(it, "trailer").isEmpty()) return null;
        StringBuilder sb = head("Трейлер " + str(it, "title"), null, str(it, "poster"), null);
        sb.append("<div id=\"trailer-player\"></div>\n<script type=\"text/javascript\">\nplayer.load({ file: '")
                .append(str(it, "trailer")).append("', poster: '").append(str(it, "poster")).append("' });\n</script>\n");
        return StubWeb.Response.html(foot(sb));
    }

    /** The ul.filelist fragment of a folder ("<item url>?ajax&folder=<folderId>", FolderItemsLoader's address). */
    private StubWeb.Response folder(StubWeb.Request r, JsonObject it, String folderId) {
        StringBuilder sb = new StringBuilder("<div class=\"b-filelist\">\n");
        if (it.has("blocked") && it.get("blocked").getAsBoolean())
            sb.append("<div class=\"b-blocked\">Некоторые файлы из этого материала временно заблокированы</div>\n");
        sb.append("<ul class=\"filelist m-current\">\n");
        String base = url(r, it);
        for (JsonElement e : it.getAsJsonArray("folders")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "parent").equals(folderId)) {
                String type = str(f, "type");
                String id = str(f, "id");
                sb.append("<li class=\"folder").append(type.equals("language") ? " folder-language" : type.equals("translation") ? " folder-translation" : "")
                        .append("\"><a href=\"").append(base).append("?folder=").append(id).append("\" name=\"fl").append(id)
                        .append("\" class=\"title link-subtype\">").append(esc(str(f, "name"))).append("</a>")
                        .append("<div class=\"material-details\">").append(esc(str(f, "details"))).append("</div>");
                if (!str(f, "quality").isEmpty()) sb.append("<span class=\"b-folder-mark m-").append(str(f, "quality")).append("\"></span>");
                sb.append("<span class=\"material-date\">").append(str(f, "date")).append("</span>");
                int episodes = episodeCount(it, f);
                if (type.equals("translation") && episodes > 0) sb.append("<span class=\"material-series-count\">").append(episodes).append(" серий</span>");
                sb.append("<a class=\"folder-filelist\" href=\"").append(base).append("?folder=").append(id).append("\">Список файлов</a></li>\n");
            }
            if (str(f, "id").equals(folderId)) {
                for (JsonElement fe : f.getAsJsonArray("files")) {
                    JsonObject file = fe.getAsJsonObject();
                    String q = str(file, "quality");
                    String se = file.has("season") ? String.format(Locale.US, " series-s%02de%02d", file.get("season").getAsInt(), file.get("episode").getAsInt()) : "";
                    sb.append("<li class=\"b-file-new").append(se).append("\"><span class=\"video-quality quality-flag-").append(qualityFlag(q))
                            .append("\">").append(q).append("p</span>")
                            .append("<a class=\"b-file-new__link-material\" href=\"").append(prefix(r)).append("/").append(str(it, "section"))
                            .append("/view/").append(str(it, "id")).append("?play&amp;file=").append(str(file, "id")).append("\">")
                            .append("<span class=\"b-file-new__link-material-filename-text\">").append(esc(str(file, "name"))).append("</span></a>")
                            .append("<a class=\"b-file-new__link-material-download\" id=\"dl_").append(str(file, "id")).append("\" href=\"/get/dl/")
                            .append(fileKey(it, file)).append("/").append(str(file, "name")).append("\">")
                            .append("<span class=\"b-file-new__link-material-size\">").append(str(file, "size")).append("</span></a></li>\n");
                }
            }
        }
        sb.append("</ul>\n</div>\n");
        return StubWeb.Response.html(sb.toString());
    }

    private int episodeCount(JsonObject it, JsonObject folder) {
        int n = 0;
        for (JsonElement e : it.getAsJsonArray("folders")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "parent").equals(str(folder, "id")) && str(f, "type").equals("season")) n += f.getAsJsonArray("files").size();
        }
        return n;
    }

    /** /get/dl/<fileKey>/<name> and /get/play/<fileKey>[_360].mp4: a few bytes of "video"; 403 for a blocked item's files. */
    private StubWeb.Response file(String path) {
        Matcher m = Pattern.compile("^/get/(?:dl|play)/(i[a-zA-Z0-9]+)_(\\d+)").matcher(path);
        if (!m.find()) return null;
        JsonObject it = catalog.item(m.group(1));
        if (it == null) return null;
        if (it.has("blocked") && it.get("blocked").getAsBoolean()) return StubWeb.Response.status(403, "blocked");
        StubWeb.Response res = new StubWeb.Response();
        res.contentType = "video/mp4";
        // Every file gets the same 24 bytes, an MP4 file-type header alone, whatever its name,
        // item or catalog size, unlike fs.to, which serves the file itself; only this response's
        // status and address carry meaning for the app.
        res.body = new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
        return res;
    }

    private static String fileKey(JsonObject it, JsonObject file) {
        return str(it, "id") + "_" + str(file, "id");
    }

    // ---- search ----

    private StubWeb.Response search(StubWeb.Request r) {
        List<JsonObject> found = find(r.query.get("search"));
        int page = intParam(r.query.get("page"));
        StringBuilder sb = head("Поиск", null, null, null);
        sb.append("<div class=\"b-search-page\">\n<div class=\"b-search-page__results\">\n");
        for (JsonObject it : page(found, page)) {
            sb.append("<a href=\"").append(url(r, it)).append("\" class=\"b-search-page__results-item m-video\">")
                    .append("<span class=\"b-search-page__results-item-image\"><img src=\"").append(str(it, "poster")).append("\" alt=\"\"></span>")
                    .append("<span class=\"b-search-page__results-item-title\">").append(esc(fullTitle(it))).append("</span>")
                    .append("<span class=\"b-search-page__results-item-subsection\">").append(SECTION_NAMES.get(SECTIONS.indexOf(str(it, "section")))).append("</span>")
                    .append("<span class=\"b-search-page__results-item-genres\">").append(esc(join(strings(it, "genres")))).append("</span>")
                    .append("<span class=\"b-search-page__results-item-rating-positive\">").append(str(it, "votesPositive")).append("</span>")
                    .append("<span class=\"b-search-page__results-item-rating-negative\">").append(str(it, "votesNegative")).append("</span></a>\n");
        }
        sb.append("</div>\n");
        pager(sb, r, pages(found.size()));
        sb.append("</div><!-- .b-search-page -->\n");
        return StubWeb.Response.html(foot(sb));
    }

    private StubWeb.Response quickSearch(StubWeb.Request r) {
        List<JsonObject> found = find(r.query.get("search"));
        int limit = r.query.containsKey("limit") ? intParam(r.query.get("limit")) : 10;
        JsonArray res = new JsonArray();
        for (JsonObject it : found) {
            if (res.size() >= limit) break;
            JsonObject o = new JsonObject();
            o.addProperty("link", url(r, it));
            o.addProperty("poster", str(it, "poster"));
            o.addProperty("title", str(it, "title"));
            o.add("year", array(Arrays.asList(str(it, "years").split("-"))));
            o.addProperty("section", "video");
            o.addProperty("subsection", SECTION_NAMES.get(SECTIONS.indexOf(str(it, "section"))));
            o.add("genres", array(strings(it, "genres")));
            o.add("country", array(strings(it, "countries")));
            o.add("search_word", array(Arrays.asList(str(it, "title"), str(it, "originalTitle"))));
            o.addProperty("composition", "");
            res.add(o);
        }
        return StubWeb.Response.json(res.toString());
    }

    private List<JsonObject> find(String query) {
        List<JsonObject> res = new ArrayList<>();
        String q = query == null ? "" : query.trim().toLowerCase();
        if (q.isEmpty()) return res;
        for (JsonElement e : catalog.items()) {
            JsonObject it = e.getAsJsonObject();
            if (str(it, "title").toLowerCase().contains(q) || str(it, "originalTitle").toLowerCase().contains(q)) res.add(it);
        }
        return res;
    }

    // ---- comments ----

    private StubWeb.Response comments(StubWeb.Request r, String itemId) {
        JsonObject it = catalog.item(itemId);
        if (it == null) return null;
        JsonArray all = it.getAsJsonArray("comments");
        int from = intParam(r.query.get("loadedcount"));
        int to = Math.min(all.size(), from == 0 ? 9 : from + 10);
        StringBuilder sb = head("Отзывы", null, null, null);
        sb.append("<div class=\"b-item-material-comments\">\n<span class=\"b-item-material-comments__count\" data-count=\"")
                .append(all.size()).append("\">").append(all.size()).append("</span>\n");
        for (int i = from; i < to; i++) {
            JsonObject c = all.get(i).getAsJsonObject();
            JsonElement pos = c.get("positive");
            String kind = pos == null || pos.isJsonNull() ? "neutral" : pos.getAsBoolean() ? "positive" : "negative";
            sb.append("<div id=\"comment_").append(str(c, "id")).append("\" class=\"b-item-material-comments__item b-item-material-comments__item-review-")
                    .append(kind).append("\">\n<span class=\"b-item-material-comments__item-photo\" style=\"background-image: url('")
                    .append(str(c, "avatar")).append("')\"></span>\n<span itemprop=\"reviewer\">").append(esc(str(c, "user")))
                    .append("</span>\n<time datetime=\"").append(str(c, "date")).append("\">").append(str(c, "date")).append("</time>\n")
                    .append("<span class=\"b-item-material-comments__item-answer-title\">Да</span> <span class=\"b-item-material-comments__item-answer-value\">")
                    .append(str(c, "yes")).append("</span>\n")
                    .append("<span class=\"b-item-material-comments__item-answer-title\">Нет</span> <span class=\"b-item-material-comments__item-answer-value\">")
                    .append(str(c, "no")).append("</span>\n")
                    .append("<div class=\"b-item-material-comments__item-text\">").append(esc(str(c, "text"))).append("</div>\n</div>\n");
        }
        sb.append("</div>\n");
        return StubWeb.Response.html(foot(sb));
    }

    // ---- users ----

    private StubWeb.Response login(StubWeb.Request r) {
        JsonObject u = "POST".equals(r.method) ? catalog.user(nz(r.form.get("login")), nz(r.form.get("passwd"))) : null;
        if (u == null) return profile(r, null);
        String sid = catalog.openSession(str(u, "login"));
        return profile(r, u)
                .header("Set-Cookie", "PHPSESSID=" + sid + "; path=/")
                .header("Set-Cookie", "fs_uid=" + str(u, "uid") + "; path=/")
                .header("Set-Cookie", "admixer_uid=" + sid.substring(0, 8) + "; path=/");
    }

    /** The profile page of a user; the login form when there is none. */
    private StubWeb.Response profile(StubWeb.Request r, JsonObject u) {
        StringBuilder sb = head(u == null ? "Вход" : "Профиль", null, null, null);
        if (u == null) {
            sb.append("<form class=\"b-login-form\" method=\"post\" action=\"/login.aspx\"><input name=\"login\"><input name=\"passwd\" type=\"password\">")
                    .append("<input name=\"remember\" type=\"checkbox\"></form>\n");
        } else {
            sb.append("<div class=\"b-user-avatar\">\n<div class=\"b-user-avatar-inner\"><img src=\"http://fs.to/images/avatar/1/")
                    .append(str(u, "login")).append(".jpg\" alt=\"\"></div>\n<p class=\"user-login\">").append(esc(str(u, "login")))
                    .append("<span class=\"user-online\"></span></p>\n<p class=\"user-email\">").append(esc(str(u, "email"))).append("</p>\n</div>\n")
                    .append("<h1>").append(esc(str(u, "name"))).append("</h1>\n<div class=\"settings-group\"></div>\n");
        }
        return StubWeb.Response.html(foot(sb));
    }

    private JsonObject userOf(StubWeb.Request r) {
        String login = catalog.sessionLogin(r.cookies.get("PHPSESSID"));
        return login == null ? null : catalog.user(login);
    }

    private StubWeb.Response userVotes(StubWeb.Request r, String itemId) {
        JsonObject u = userOf(r);
        JsonObject res = new JsonObject();
        if (u != null && catalog.item(itemId) != null) {
            JsonObject status = new JsonObject();
            String login = str(u, "login");
            for (String key : Arrays.asList("recommended", "finished", "inprocess", "forlater", "favorites"))
                status.addProperty(key.equals("recommended") ? "irecommended" : key, catalog.favourites(login, key).contains(itemId) ? 1 : 0);
            res.add("item_status", status);
        } else {
            res.addProperty("error", u == null ? "not logged in" : "no such item");
        }
        return StubWeb.Response.json(res.toString());
    }

    /** Online favourites (FavoritesService's /myfavourites.aspx?ajax&section=&subsection=&page=), 0-based pages. */
    private StubWeb.Response favourites(StubWeb.Request r) {
        JsonObject u = userOf(r);
        if (u == null) return StubWeb.Response.status(403, "login required");
        String subsection = nz(r.query.get("subsection"));
        List<JsonObject> list = new ArrayList<>();
        for (String id : catalog.favourites(str(u, "login"), nz(r.query.get("section")))) {
            JsonObject it = catalog.item(id);
            if (it != null && (subsection.isEmpty() || str(it, "section").equals(subsection))) list.add(it);
        }
        int page = intParam(r.query.get("page"));
        int pages = pages(list.size());
        StringBuilder content = new StringBuilder();
        for (JsonObject it : page(list, page)) {
            content.append("<a href=\"").append(url(r, it)).append("\" class=\"b-poster-thin m-video\" style=\"background-image: url('")
                    .append(str(it, "poster")).append("')\"><b class=\"subject-link m-full\"><span>").append(esc(str(it, "title")));
            if (!str(it, "originalTitle").isEmpty()) content.append("<p>").append(esc(str(it, "originalTitle"))).append("</p>");
            content.append("<p>(").append(str(it, "years")).append(")</p></span></b></a>\n");
        }
        JsonObject res = new JsonObject();
        res.addProperty("islast", page >= pages - 1);
        res.addProperty("maxpages", pages);
        res.addProperty("content", content.toString());
        return StubWeb.Response.json(res.toString());
    }

    /** Toggles an online favourite (FavoritesService's /addto/<section key>/<itemId>?json). */
    private StubWeb.Response addTo(StubWeb.Request r, String path) {
        JsonObject u = userOf(r);
        if (u == null) return StubWeb.Response.status(403, "login required");
        String[] parts = path.substring("/addto/".length()).split("/");
        JsonObject res = new JsonObject();
        if (parts.length == 2 && catalog.item(parts[1]) != null) {
            boolean added = catalog.toggleFavourite(str(u, "login"), parts[0], parts[1]);
            res.addProperty("ac", added ? "add" : "remove");
            res.addProperty("ok", "1");
        } else {
            res.addProperty("ac", "");
            res.addProperty("ok", "");
        }
        return StubWeb.Response.json(res.toString());
    }

    // ---- pieces ----

    private static StringBuilder head(String title, String quality, String image, String video) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head>\n<meta charset=\"utf-8\">\n<title>")
                .append(esc(title)).append(" — FS.TO</title>\n");
        if (quality != null) sb.append("<meta name=\"quality\" content=\"").append(quality).append("\">\n");
        if (image != null) sb.append("<link rel=\"image_src\" href=\"").append(image).append("\">\n");
        if (video != null) sb.append("<meta property=\"og:video\" content=\"").append(video).append("\">\n");
        sb.append("<script type=\"text/javascript\" src=\"/js/main.js\"></script>\n</head>\n<body>\n<div class=\"l-content\">\n");
        return sb;
    }

    private static String foot(StringBuilder sb) {
        return sb.append("</div>\n</body></html>\n").toString();
    }

    private void pager(StringBuilder sb, StubWeb.Request r, int pages) {
        sb.append("<div class=\"b-pager\">");
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            if (!e.getKey().equals("page"))
                q.append(enc(e.getKey())).append(e.getValue().isEmpty() ? "" : "=" + enc(e.getValue())).append("&amp;");
        }
        for (int p = 0; p < pages; p++)
            sb.append("<a href=\"?").append(q).append("page=").append(p).append("\">").append(p + 1).append("</a>");
        sb.append("</div>\n");
    }

    private <T> List<T> page(List<T> list, int page) {
        int size = catalog.pageSize();
        int from = page * size;
        return from >= list.size() || page < 0 ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private int pages(int count) {
        return (count + catalog.pageSize() - 1) / catalog.pageSize();
    }

    private static void sort(List<JsonObject> list, String sort) {
        Comparator<JsonObject> c;
        if ("rating".equals(sort))
            c = Comparator.comparingInt(it -> it.get("votesNegative").getAsInt() - it.get("votesPositive").getAsInt());
        else if ("popularity".equals(sort))
            c = Comparator.comparingInt(it -> -it.get("popularity").getAsInt());
        else if ("year".equals(sort))
            c = Comparator.comparing((JsonObject it) -> str(it, "years")).reversed();
        else
            c = Comparator.comparing((JsonObject it) -> str(it, "added")).reversed();
        list.sort(c);
    }

    /** The item's URL on the requested host: "/video/<section>/..." on fs.to, "/<section>/..." on cxz.to. */
    private static String url(StubWeb.Request r, JsonObject it) {
        String u = str(it, "url");
        return prefix(r).isEmpty() ? u.replaceFirst("^/video", "") : u;
    }

    private static String prefix(StubWeb.Request r) {
        return r.host != null && r.host.contains("cxz.to") ? "" : "/video";
    }

    private static String fullTitle(JsonObject it) {
        String orig = str(it, "originalTitle");
        return str(it, "title") + (orig.isEmpty() ? "" : " / " + orig) + " (" + str(it, "years") + ")";
    }

    private static void infoRow(StringBuilder sb, String caption, List<String> links) {
        if (links.isEmpty()) return;
        sb.append("<tr><td class=\"caption\">").append(caption).append(":</td><td>").append(String.join(", ", links)).append("</td></tr>\n");
    }

    private static List<String> tags(String base, List<String> names) {
        List<String> res = new ArrayList<>();
        for (String n : names) res.add(tag(base + enc(n) + "/", n));
        return res;
    }

    private static String tag(String href, String name) {
        return "<a href=\"" + href + "\" class=\"b-tag\"><span>" + esc(name) + "</span></a>";
    }

    private String slug(String genre) {
        for (JsonElement e : catalog.genres()) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "name").equals(genre)) return str(g, "slug");
        }
        return enc(genre);
    }

    private static String qualityFlag(String q) {
        return q.equals("1080") || q.equals("720") ? "hd" : q.equals("480") ? "sd" : "lq";
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String s : list) if (s.equalsIgnoreCase(value)) return true;
        return false;
    }

    private static JsonArray array(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) if (!v.isEmpty()) a.add(new JsonPrimitive(v));
        return a;
    }

    private static String join(List<String> values) {
        return String.join(", ", values);
    }

    private static int intParam(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String js(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            return s;
        }
    }

    private StubWeb.Response image(String path) {
        Matcher m = IMAGE.matcher(path);
        int index = m.matches() ? images.indexOf(m.group(1) + "/" + m.group(2)) : -1;
        if (index < 0) return null;
        StubWeb.Response res = new StubWeb.Response();
        res.contentType = "image/png";
        // hues a golden section of the circle apart, so that images side by side differ
        int rgb = Color.HSBtoRGB(index * 0.618f % 1, 0.5f, 0.8f);
        String kind = m.group(1);
        res.body = kind.equals("poster") ? png(4, 6, rgb) : kind.equals("screen") ? png(16, 9, rgb) : png(4, 4, rgb);
        return res;
    }

    /** A PNG of w x h pixels, all of the colour rgb. */
    private static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xFF);
                    raw.write(rgb >> 8 & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            byte[] buf = new byte[1024];
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream ih = new DataOutputStream(ihdr);
            ih.writeInt(w);
            ih.writeInt(h);
            ih.write(new byte[]{8, 2, 0, 0, 0});
            chunk(data, "IHDR", ihdr.toByteArray());
            chunk(data, "IDAT", z.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}

/*
 * Stand-in for www.ex.ua (dkc.video.services.ex.ExApi): a section's search /search?original_id={section}&s={q}
 * (table.panel cells, a link /{id} around the title in <b>) and a film's page /{id} (its quality, the table.list of
 * files /get/{fileId} with their sizes, and the script's player_list of the files' flv versions). Sections 1988,
 * 82480 and 82325 hold serials, 70538 and 82473 films of Russia or the USSR, the others the other films. A film's
 * id is 7000000 + the catalog number; files keep the catalog's file ids.
 */
package web.hosts;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.Catalog;
import web.StubWeb;
import web.StubWeb.Request;
import web.StubWeb.Response;

import static web.hosts.OtherSites.*;

public class ExUa implements StubWeb.Host {
    private static final Pattern FILM = Pattern.compile("^/(\\d+)$");
    private static final List<String> SERIAL_SECTIONS = Arrays.asList("1988", "82480", "82325");
    private static final List<String> DOMESTIC_SECTIONS = Arrays.asList("70538", "82473");

    private final Catalog catalog;

    public ExUa(Catalog catalog) {
        this.catalog = catalog;
    }

    /** "8.41 Гб" / "735 Мб" in bytes. */
    static long bytes(String size) {
        String[] parts = size.replace(',', '.').trim().split("\\s+");
        double n = Double.parseDouble(parts[0]);
        String unit = parts.length > 1 ? parts[1].toLowerCase() : "";
        return (long) (n * (unit.startsWith("г") ? 1L << 30 : unit.startsWith("м") ? 1L << 20 : unit.startsWith("к") ? 1L << 10 : 1));
    }

    @Override
    public Response handle(Request r) {
        if ("/search".equals(r.path)) {
            boolean serials = SERIAL_SECTIONS.contains(r.query.get("original_id"));
            boolean domestic = DOMESTIC_SECTIONS.contains(r.query.get("original_id"));
            StringBuilder sb = new StringBuilder("<html><body>\n<table class=\"panel\"><tr>\n");
            for (JsonObject item : search(catalog, r.query.get("s"))) {
                String countries = join(item, "countries");
                if (isSerial(item) != serials) continue;
                if (!serials && domestic != (countries.contains("Россия") || countries.contains("СССР"))) continue;
                long id = 7000000 + numId(catalog, item);
                sb.append("<td><a href=\"/").append(id).append("?r=").append(r.query.get("original_id")).append("\"><img src=\"http://fs.ex.ua/show/")
                  .append(id).append("/poster.jpg\"><b>").append(esc(fullTitle(item))).append(" (").append(year(item)).append(") ")
                  .append(quality(item)).append("</b></a></td>\n");
            }
            return Response.html(sb.append("</tr></table>\n</body></html>\n").toString());
        }
        Matcher m = FILM.matcher(r.path);
        if (m.find()) {
            JsonObject item = byNumId(catalog, Long.parseLong(m.group(1)) - 7000000);
            if (item == null) return Response.status(404, "no film");
            StringBuilder rows = new StringBuilder(), flv = new StringBuilder();
            for (JsonObject file : files(item)) {
                String fileId = str(file, "id");
                rows.append("<tr><td><a href=\"/get/").append(fileId).append("\" title=\"").append(esc(str(file, "name"))).append("\">")
                    .append(esc(str(file, "name"))).append("</a></td><td class=\"small\">")
                    .append(String.format("%,d", bytes(str(file, "size"))).replace(',', ' ')).append("</td></tr>\n");
                if (flv.length() > 0) flv.append(", ");
                flv.append("{\"url\": \"http://www.ex.ua/show/").append(fileId).append("/").append(fileId).append(".flv\", \"type\": \"video\"}");
            }
            return Response.html("<html><body>\n<h1>" + esc(fullTitle(item)) + "</h1>\n<p id=\"quality\">" + quality(item) + "</p>\n"
                    + "<table class=\"list\">\n" + rows + "</table>\n"
                    + "<script type=\"text/javascript\">\nplayer_list = '[" + flv + "]';\n</script>\n</body></html>\n");
        }
        // Any other path, including the /get/{fileId} links of a film page, gets null, which
        // StubWeb turns into 404, so those file links lead to no file here.
        return null;
    }
}

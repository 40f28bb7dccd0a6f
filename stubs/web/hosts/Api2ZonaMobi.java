/*
 * Stand-in for api2.zona.mobi (dkc.video.services.zona.ZonaApi): the Solr search /solr/movie/mobi_select/ with
 * q=((id:{kinopoisk id}) AND (adult:F)) or q=(({name}) AND (adult:F)), answering {"response": {"docs": [...]}}
 * of ZonaFilm fields; a film's mobi_link_id is its video on www.24video.com (2400000 + the catalog number).
 */
package web.hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.Catalog;
import web.StubWeb;
import web.StubWeb.Request;
import web.StubWeb.Response;

import static web.hosts.OtherSites.*;

public class Api2ZonaMobi implements StubWeb.Host {
    private static final Pattern BY_ID = Pattern.compile("^\\(\\(id:(\\d+)\\) AND \\(adult:F\\)\\)$");
    private static final Pattern BY_NAME = Pattern.compile("^\\(\\((.+)\\) AND \\(adult:F\\)\\)$");

    private final Catalog catalog;

    public Api2ZonaMobi(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public Response handle(Request r) {
        if (!"/solr/movie/mobi_select/".equals(r.path)) return null;
        String q = r.query.get("q");
        if (q == null) return Response.status(400, "q required");
        List<JsonObject> found = new ArrayList<>();
        // Solr parses full query syntax, but only these two exact q shapes are understood here.
        // Any other q matches nothing and gets an empty docs array with numFound 0.
        Matcher m = BY_ID.matcher(q);
        if (m.find()) {
            JsonObject item = byKpId(catalog, m.group(1));
            if (item != null) found.add(item);
        } else if ((m = BY_NAME.matcher(q)).find()) {
            found = search(catalog, m.group(1));
        }
        JsonArray docs = new JsonArray();
        for (JsonObject item : found) {
            if (str(item, "kinopoiskId").isEmpty()) continue;
            JsonObject doc = new JsonObject();
            doc.addProperty("id", Long.parseLong(str(item, "kinopoiskId")));
            doc.addProperty("year", Integer.parseInt(year(item)));
            doc.addProperty("serial", isSerial(item));
            doc.addProperty("rating", Float.parseFloat(str(item, "kpRating")));
            doc.addProperty("country", join(item, "countries"));
            doc.addProperty("name_id", slug(item).toLowerCase());
            doc.addProperty("mobi_link_id", 2400000 + numId(catalog, item));
            String minutes = str(item, "duration").replaceAll("\\D", "");
            doc.addProperty("runtime", minutes.isEmpty() ? 0 : Integer.parseInt(minutes));
            doc.addProperty("name_rus", str(item, "title"));
            doc.addProperty("name_original", str(item, "originalTitle"));
            docs.add(doc);
        }
        JsonObject response = new JsonObject();
        response.addProperty("numFound", docs.size());
        response.add("docs", docs);
        JsonObject root = new JsonObject();
        root.add("response", response);
        return Response.json(root.toString());
    }
}

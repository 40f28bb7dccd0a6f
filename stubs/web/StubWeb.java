/*
 * Stand-in web: a small HTTP server on 127.0.0.1 that answers as an HTTP proxy for the sites FS Video Box
 * talks to (fs.to and its mirrors, tree.tv, ofx.to, kinopoisk, moonwalk, updates.example, ...), for the tests
 * and the start command. It is not any of those sites: every page is rendered from stubs/web/catalog.json.
 *
 * StubWeb.start() binds a free port and points the JVM's http.proxyHost/http.proxyPort at it. Each request
 * goes to the handler of its host: class web.hosts.<Host> where <Host> is the host without "www."/"m." in
 * camel case (tree.tv -> TreeTv, kino-rex.com -> KinoRexCom), with fs.to's mirrors served by FsTo.
 */
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubWeb {
    /** What a host's handler implements: one call a request. */
    public interface Host {
        Response handle(Request request) throws Exception;
    }

    private static final Map<String, String> MIRRORS = new HashMap<>();

    static {
        MIRRORS.put("cxz.to", "fs.to");
        MIRRORS.put("fs.ua", "fs.to");
        MIRRORS.put("brb.to", "fs.to");
    }

    private static StubWeb running;

    private final HttpServer server;
    private final Catalog catalog;
    private final Map<String, Host> hosts = new HashMap<>();

    private StubWeb(Catalog catalog) throws IOException {
        this.catalog = catalog;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Unlike a real HTTP proxy, this server never forwards a request to the network: every
        // path of every host comes to serve, a host with no handler class gets 502, and a
        // handler's null answer becomes 404.
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the stand-in web once per JVM and points the JVM's HTTP proxy at it. */
    public static synchronized StubWeb start() throws IOException {
        if (running == null) {
            running = new StubWeb(Catalog.load());
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        System.setProperty("http.nonProxyHosts", "");
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Catalog catalog() {
        return catalog;
    }

    /** The handler class name of a host: without "www."/"m.", camel case of its parts. */
    static String handlerName(String host) {
        String h = host.toLowerCase();
        if (h.startsWith("www.")) h = h.substring(4);
        else if (h.startsWith("m.")) h = h.substring(2);
        if (MIRRORS.containsKey(h)) h = MIRRORS.get(h);
        StringBuilder sb = new StringBuilder();
        for (String part : h.split("[.\\-]")) {
            if (part.isEmpty()) continue;
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        if (sb.length() > 0 && Character.isDigit(sb.charAt(0))) sb.insert(0, '_'); // www.24video.com -> _24videoCom
        return "web.hosts." + sb;
    }

    private synchronized Host hostFor(String host) throws Exception {
        Host h = hosts.get(host);
        if (h == null) {
            String name = handlerName(host);
            Class<?> c;
            try {
                c = Class.forName(name);
            } catch (ClassNotFoundException e) {
                return null;
            }
            h = (Host) c.getConstructor(Catalog.class).newInstance(catalog);
            hosts.put(host, h);
        }
        return h;
    }

    private void serve(HttpExchange ex) throws IOException {
        Response resp;
        try {
            Request req = Request.from(ex);
            Host h = hostFor(req.host);
            resp = h == null ? Response.status(502, "no stand-in for " + req.host) : h.handle(req);
            if (resp == null) resp = Response.status(404, "not found: " + req.path);
        } catch (Exception e) {
            resp = Response.status(500, String.valueOf(e));
        }
        for (Map.Entry<String, List<String>> e : resp.headers.entrySet()) {
            for (String v : e.getValue()) ex.getResponseHeaders().add(e.getKey(), v);
        }
        if (resp.contentType != null) ex.getResponseHeaders().set("Content-Type", resp.contentType);
        byte[] body = "HEAD".equals(ex.getRequestMethod()) ? new byte[0] : resp.body;
        ex.sendResponseHeaders(resp.status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** One request, as a handler sees it. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public String rawQuery;
        public Map<String, String> query = new LinkedHashMap<>();
        /** Form fields of a urlencoded POST body. */
        public Map<String, String> form = new LinkedHashMap<>();
        public Map<String, String> cookies = new LinkedHashMap<>();
        public Map<String, List<String>> headers;
        public byte[] body;

        static Request from(HttpExchange ex) throws IOException {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            r.host = uri.getHost() != null ? uri.getHost() : hostHeader;
            // The port is dropped, so a request to any port of a host goes to the same handler. A
            // real proxy would connect to that host and port.
            if (r.host != null && r.host.contains(":")) r.host = r.host.substring(0, r.host.indexOf(':'));
            r.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : decode(uri.getRawPath());
            r.rawQuery = uri.getRawQuery();
            parseForm(r.rawQuery, r.query);
            r.headers = ex.getRequestHeaders();
            r.body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(r.body, StandardCharsets.UTF_8), r.form);
            }
            List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String line : cookieHeaders) {
                    for (String c : line.split(";")) {
                        int eq = c.indexOf('=');
                        if (eq > 0) r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                    }
                }
            }
            return r;
        }

        public String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        static void parseForm(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(k), decode(v));
            }
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** One answer. */
    public static class Response {
        public int status = 200;
        public String contentType;
        public byte[] body = new byte[0];
        public Map<String, List<String>> headers = new LinkedHashMap<>();

        public static Response html(String html) {
            return text("text/html; charset=utf-8", html);
        }

        public static Response json(String json) {
            return text("application/json; charset=utf-8", json);
        }

        public static Response xml(String xml) {
            return text("text/xml; charset=utf-8", xml);
        }

        public static Response text(String contentType, String s) {
            Response r = new Response();
            r.contentType = contentType;
            r.body = s.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Response status(int status, String message) {
            Response r = text("text/plain; charset=utf-8", message);
            r.status = status;
            return r;
        }

        public Response header(String name, String value) {
            headers.computeIfAbsent(name, k -> new java.util.ArrayList<>()).add(value);
            return this;
        }
    }
}

/*
 * Stand-in for the app's HTTP JSON backend (the real one can't be had here). A small server on
 * 127.0.0.1 with in-memory state seeded from stubs/data/seed.json (on the class path as
 * /stubdata/seed.json). Every app request is "POST /api/<path>[/<id>][?query]" with a JSON body and
 * gets the envelope {status, message, data}. Uploaded files and the seed's files (placeholder.png)
 * are served under /files/. The routes of each area live in their own class with a static
 * register(StubServer), called from the constructor.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {

    public static final int PAGE_SIZE = 10;
    /** Host of the app links in the manifest; share URLs are text for other apps, never requested. */
    public static final String SHARE_HOST = "https://shop.example/";

    /** One app route: gets the request, returns the envelope. */
    public interface Route {
        JsonObject handle(Req req) throws Exception;
    }

    /** What a route gets from a request. */
    public static class Req {
        public String path;                        // route name, e.g. "factories"
        public int id;                             // numeric last path segment ("factory-categories/3"), 0 if none
        public JsonObject body = new JsonObject(); // parsed JSON body ({} when none or not JSON)
        public Map<String, String> query = new LinkedHashMap<>();
        public byte[] raw;                         // the body as sent (multipart uploads)
        public String contentType;
        public String token = "";                  // body "api_token"
        public JsonObject user;                    // the user row bound to the token, null for a guest
        public String lang = "en";                 // body "lang"

        /** A body parameter (arrays joined with ","); null if absent. */
        public String str(String key) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) return null;
            if (!e.isJsonArray()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            StringBuilder sb = new StringBuilder();
            for (JsonElement x : e.getAsJsonArray()) sb.append(sb.length() > 0 ? "," : "").append(x.getAsString());
            return sb.toString();
        }

        /** An int parameter as str() finds it; 0 when absent or not a number. */
        public int num(String key) {
            String v = str(key);
            try {
                return v == null ? 0 : (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The row's text in the request language: key + "_ar" for Arabic when the row has it, else key. */
        public String text(JsonObject row, String key) {
            return strOf(row, "ar".equals(lang) && strOf(row, key + "_ar") != null ? key + "_ar" : key);
        }
    }

    static final Gson GSON = new Gson();
    private static JsonObject seed;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();       // token -> user id (0 = guest)
    private final Map<String, String> deviceTokens = new HashMap<>();  // device_id -> guest token
    private final Map<String, byte[]> files = new HashMap<>();         // uploaded files by name

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        reset();
        AccountRoutes.register(this);
        CompanyRoutes.register(this);
        JobRoutes.register(this);
        NewsRoutes.register(this);
        CompanyPageRoutes.register(this);
        RegisterCompanyRoutes.register(this);
        ShopRoutes.register(this);
        OrderRoutes.register(this);
        InfoRoutes.register(this);
    }

    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.http.start();
        return s;
    }

    /** "http://127.0.0.1:<port>/" */
    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String base() {
        return root() + "api/";
    }

    /** The underlying server, for a page outside /api/ (e.g. the payment page): http().createContext(...). */
    public HttpServer http() {
        return http;
    }

    /** Back to the seed: tables, tokens, uploaded files and the request log. */
    public synchronized void reset() {
        if (seed == null) {
            InputStream in = StubServer.class.getResourceAsStream("/stubdata/seed.json");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        tables.clear();
        for (Map.Entry<String, JsonElement> e : seed.deepCopy().entrySet()) {
            List<JsonObject> rows = table(e.getKey());
            if (e.getValue().isJsonObject()) rows.add(e.getValue().getAsJsonObject());
            else for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject());
        }
        tokens.clear();
        deviceTokens.clear();
        files.clear();
        requests.clear();
    }

    /** Paths of the API requests received so far, relative to base() and without query, e.g. "factories". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Registers the handler of "POST /api/<path>" (and of "<path>/<id>"). */
    public synchronized void route(String path, Route route) {
        routes.put(path, route);
    }

    // ---- state (routes run one at a time, under the server's lock) ----

    /** The live rows of a table, created empty if the seed has none; a seed object is a one-row table. */
    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) tables.put(name, rows = new ArrayList<>());
        return rows;
    }

    /** The row of the table whose "id" is id, or null. */
    public JsonObject find(String table, int id) {
        for (JsonObject row : table(table)) {
            if (intOf(row, "id") == id) return row;
        }
        return null;
    }

    public int nextId(String table) {
        int max = 0;
        for (JsonObject row : table(table)) max = Math.max(max, intOf(row, "id"));
        return max + 1;
    }

    /** The localised name of the row with this id, or null. */
    public String name(Req req, String table, int id) {
        JsonObject row = find(table, id);
        return row == null ? null : req.text(row, "name");
    }

    /** Rows as a list of {id, name} in the request language (cities, categories, sub-categories). */
    public static JsonArray names(Req req, Iterable<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement r : rows) a.add(obj("id", intOf(r.getAsJsonObject(), "id"), "name", req.text(r.getAsJsonObject(), "name")));
        return a;
    }

    /** A row's int field, 0 when absent or null. */
    public static int intOf(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** A row's string field, null when absent or null. */
    public static String strOf(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- tokens and users ----

    /** A new guest token. */
    public String newToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, 0);
        return token;
    }

    /** The guest token of a device, the same on each call. */
    public String deviceToken(String deviceId) {
        String token = deviceTokens.get(deviceId);
        if (token == null) deviceTokens.put(deviceId, token = newToken());
        return token;
    }

    /** Binds the token to the user with this id (0 makes it a guest token again). */
    public void bind(String token, int userId) {
        tokens.put(token, userId);
    }

    /** The user row bound to the token, or null for a guest or unknown token. */
    public JsonObject userOf(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null || id == 0 ? null : find("users", id);
    }

    // ---- files ----

    /** Absolute URL of a served file name; null, empty and absolute values are returned as they are. */
    public String fileUrl(String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? name : root() + "files/" + name;
    }

    /** Stores an uploaded file and returns its absolute URL. */
    public String saveFile(String extension, byte[] data) {
        String name = "upload-" + (files.size() + 1) + "." + extension.toLowerCase();
        files.put(name, data);
        return fileUrl(name);
    }

    // ---- answers ----

    /** A JSON object from key, value pairs (values: JsonElement, String, Number, Boolean, null, lists, ...). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    public static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    public static JsonObject ok(String message, JsonElement data) {
        return obj("status", true, "message", message, "data", data);
    }

    public static JsonObject fail(String message) {
        return obj("status", false, "message", message, "data", null);
    }

    /**
     * One page of rows as the app's paginator {data, next_page_url}. The page number comes from the
     * query "page"; the next page's URL is absolute and carries only the page number, so a page
     * request's filters are read from its body.
     */
    public JsonObject page(Req req, List<JsonObject> rows) {
        int page = Math.max(1, Integer.parseInt(req.query.getOrDefault("page", "1")));
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        boolean more = from + PAGE_SIZE < rows.size();
        return obj("data", arr(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))),
                "next_page_url", more ? base() + req.path + (req.id != 0 ? "/" + req.id : "") + "?page=" + (page + 1) : null);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        byte[] data = null;
        int status = 200;
        try {
            if (path.startsWith("/api/")) {
                Req req = request(ex, path.substring(5));
                synchronized (this) {
                    requests.add(path.substring(5));
                    Route route = routes.get(req.path);
                    req.user = userOf(req.token);
                    if (route != null) data = route.handle(req).toString().getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/files/")) {
                String name = path.substring(7);
                synchronized (this) {
                    data = files.get(name);
                }
                InputStream in = null;
                if (data == null && name.matches("[A-Za-z0-9._-]+") && !name.endsWith(".json"))
                    in = StubServer.class.getResourceAsStream("/stubdata/" + name);
                if (in != null) data = readAll(in);
                if (data != null) type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
                        : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
            }
            if (data == null) {
                status = 404;
                data = fail("Not found: " + path).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            data = fail("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /** Parses the path ("name" or "name/id"), the query string and the body. */
    private static Req request(HttpExchange ex, String path) throws IOException {
        Req req = new Req();
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        int slash = path.lastIndexOf('/');
        if (slash > 0 && path.substring(slash + 1).matches("\\d{1,9}")) {
            req.id = Integer.parseInt(path.substring(slash + 1));
            path = path.substring(0, slash);
        }
        req.path = path;
        String q = ex.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) req.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        req.raw = readAll(ex.getRequestBody());
        req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        try {
            JsonElement body = JsonParser.parseString(new String(req.raw, StandardCharsets.UTF_8));
            if (body.isJsonObject()) req.body = body.getAsJsonObject();
        } catch (RuntimeException notJson) {
            // multipart or empty: the route reads raw
        }
        req.token = strOf(req.body, "api_token") != null ? strOf(req.body, "api_token") : "";
        req.lang = strOf(req.body, "lang") != null ? strOf(req.body, "lang") : "en";
        return req;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** URL-decodes a query part, in UTF-8. */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

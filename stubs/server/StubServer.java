// Stands in for the app's backend services (CMS API, spider CMS, crms upload service, push log, start
// ads and the SSP ad service), which cannot be reached here. Data: data.json and files/ beside this file.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the routes of the stub backend contract on 127.0.0.1. Everything it stores (push logs,
 * binds, unbinds, short videos, uploads) is kept in memory and listed by api/stored.
 */
public final class StubServer {
    public static final int PORT = 8765;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Static and guarded by the class lock in ensureStarted, so it holds per class loader; main()
     * starts the server without setting it.
     */
    private static boolean started;

    private final String base;
    private final File dir;
    private final JsonObject data;
    /**
     * Records by kind ("pushlog", "bind", "unbind", "shortvideo", "upload"), each array in arrival
     * order; requests are handled on pooled threads, hence the concurrent map.
     */
    private final Map<String, JsonArray> stored = new ConcurrentHashMap<>();
    /**
     * Upload bytes keyed by the name keep() gives them; file() looks here before the files folder
     * on disk.
     */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /**
     * Numbers uploads from 1, so two uploads with the same file name get distinct names; api/reset
     * does not set it back.
     */
    private final AtomicInteger seq = new AtomicInteger();

    private StubServer() throws IOException {
        base = "http://127.0.0.1:" + PORT + "/";
        // The path is relative to the working directory, so the server must start from the folder
        // that holds stubs/server, or reading data.json throws.
        dir = new File("stubs/server");
        String text = Files.readString(new File(dir, "data.json").toPath());
        data = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
    }

    /** Starts the server once on port 8765 for tests; a stub already serving that port is used as it is. */
    public static synchronized void ensureStarted() {
        // Later calls in the same class loader return here at once, whether this one started the
        // server or found one running.
        if (started) return;
        try {
            // A BindException means the port is taken. The catch then asks that port for
            // api/config and accepts it only if the answer contains "\"state\":true". call()
            // answers "" on any failure, so a foreign or dead listener ends in
            // IllegalStateException.
            start();
        } catch (BindException e) {
            // Another class loader or process runs this server already.
            if (!call("GET", "api/config").contains("\"state\":true")) throw new IllegalStateException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Set only once a server on the port is known to answer, so a failed attempt is tried
        // again by the next call.
        started = true;
    }

    /** Clears every stored record and upload, through the running server. */
    public static void reset() {
        // Goes over HTTP instead of clearing fields, so it empties whichever instance owns the
        // port, including one in another class loader or process.
        ensureStarted();
        call("POST", "api/reset");
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stub server on http://127.0.0.1:" + PORT + "/");
        // The server's threads are all daemons, so without this wait main would return and the JVM
        // would exit.
        Thread.currentThread().join();
    }

    private static void start() throws Exception {
        StubServer s = new StubServer();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", s::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread, so the dispatcher thread does not keep a test JVM alive.
        Thread t = new Thread(http::start);
        t.setDaemon(true);
        t.start();
        // HttpServer.start returns once its dispatcher is running, so when start() returns the
        // server is accepting requests.
        t.join();
    }

    /**
     * Any error, including an HTTP status of 400 or above (for which getInputStream throws),
     * yields "". Callers read "" as no usable answer.
     */
    private static String call(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/" + path).openConnection();
            c.setRequestMethod(method);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return "";
        }
    }

    /** One parsed request: query, form or JSON fields as text, multipart parts, headers. */
    private record Req(HttpExchange ex, Map<String, String> p, List<Part> parts) {
        String get(String k) {
            String v = p.get(k);
            // Empty values count as missing, so "user_id=" fails a required-field check in store()
            // just like an absent field.
            return v == null || v.isEmpty() ? null : v;
        }

        int num(String k, int dflt) {
            String v = get(k);
            // The value is parsed as a double, then truncated, so "2", "2.0" and "2.9" all give 2.
            // Text that is not a number throws, and the request ends as a 500.
            return v == null ? dflt : (int) Double.parseDouble(v);
        }
    }

    /**
     * filename is null for a plain form field; parse() copies those fields into Req.p as text.
     */
    private record Part(String name, String filename, byte[] body) {
    }

    private void handle(HttpExchange ex) throws IOException {
        // Closing the exchange here ends every response, including the early return for files and
        // the error path.
        try (ex) {
            // The request is parsed before routing, so the body is always read and JSON, form and
            // multipart fields reach every route alike. The HTTP method is never checked, so GET
            // and POST behave the same.
            Req r = parse(ex);
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                file(ex, path.substring(6));
                return;
            }
            Object out = switch (path) {
                // substring(4) drops "api/", so api/config answers data.json's "config" entry as
                // {"state":true,"data":...}. A key absent from the data gives just {"state":true}.
                case "api/config", "api/startad", "api/otherconfig", "api/basejs" -> ok(data.get(path.substring(4)));
                case "api/articles" -> articles(r);
                case "api/components" -> components(r);
                case "api/catalogs" -> catalogs(r);
                case "api/push/start" -> store(r, "pushlog", "device_id");
                case "api/push/bind" -> store(r, "bind", "user_id");
                case "api/push/unbind" -> store(r, "unbind", "user_id");
                case "api/shortvideo/save" -> store(r, "shortvideo", "title", "video_url");
                case "api/shortvideo/list" -> shortVideos(r);
                case "api/stored" -> ok(stored.getOrDefault(String.valueOf(r.get("kind")), new JsonArray()));
                case "api/reset" -> {
                    stored.clear();
                    uploads.clear();
                    yield ok(null);
                }
                case "ssp/imgad" -> sspAd(r);
                case "spider/api/live/list" -> liveList(r);
                case "spider/api/tipoff/uploadFile" -> spiderUpload(r);
                case "crms/client/productMainResource/mulFileUpload" -> crmsUpload(r);
                default -> null;
            };
            // Only unknown routes give 404. A route that refuses its input still answers 200, with
            // "state":false or the spider or crms failure shape.
            if (out == null) send(ex, 404, "application/json", "{\"state\":false,\"message\":\"no route\"}".getBytes());
            else send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // Any runtime error in parsing or in a route, such as a bad number or a JSON body that
            // is not an object, becomes this 500.
            send(ex, 500, "application/json", "{\"state\":false,\"message\":\"server error\"}".getBytes());
        }
    }

    private JsonObject articles(Req r) {
        String cat = r.get("catalog_id"), id = r.get("id");
        // Either filter may be given alone; with both, an article must match both.
        if (cat == null && id == null) return fail("catalog_id required");
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement a : data.getAsJsonArray("articles")) {
            if ((cat == null || cat.equals(str(a, "catalog_id"))) && (id == null || id.equals(str(a, "id")))) list.add(a);
        }
        int page = r.num("page", 1), size = r.num("size", 10);
        // This is ceiling division with at least one page. For example, 23 matches at size 10 give
        // (23 + 9) / 10 = 3 pages; page 3 holds items 20 to 22 and hasNextPage is false. No
        // matches still report one empty page. A size of 0 divides by zero and answers 500.
        int pages = Math.max(1, (list.size() + size - 1) / size);
        return ok(obj("meta", slice(list, page, size), "paging", obj("currentPage", page, "lastPage", pages,
                "hasNextPage", page < pages, "pageCount", pages)));
    }

    /** By id: one title list per element (the titles of the element's catalog). By catalog_id: the component rows. */
    private JsonObject components(Req r) {
        String id = r.get("id"), cat = r.get("catalog_id");
        if (id == null && cat == null) return fail("id required");
        JsonArray out = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("components")) {
            // With an id, the first component whose id matches decides the answer and the loop
            // returns. An element that is not an object still adds an empty title list, keeping
            // one list per element.
            if (id != null && id.equals(str(c, "id"))) {
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("element")) {
                    JsonArray titles = new JsonArray();
                    for (JsonElement a : data.getAsJsonArray("articles")) {
                        // str() gives "" for a missing key, so an element object without
                        // catalog_id collects the articles that lack one too.
                        if (e.isJsonObject() && str(a, "catalog_id").equals(str(e, "catalog_id"))) titles.add(obj("title", str(a, "title")));
                    }
                    out.add(titles);
                }
                return ok(out);
            }
            // id is null here only when cat is set, since the check above fails otherwise, so
            // cat.equals never sees null. Every component of the catalog is returned, in data
            // order.
            if (id == null && cat.equals(str(c, "catalog_id"))) {
                // Elements given as article ids are sent as the articles themselves.
                JsonObject row = c.getAsJsonObject().deepCopy();
                JsonArray el = new JsonArray();
                // An id with no matching article becomes an empty object, not an error.
                for (JsonElement e : row.getAsJsonArray("element")) el.add(e.isJsonObject() ? e : article(e.getAsString()));
                row.add("element", el);
                out.add(row);
            }
        }
        return id != null ? fail("no component " + id) : ok(out);
    }

    private JsonObject catalogs(Req r) {
        String parent = r.get("parent_id");
        if (parent == null) return fail("parent_id required");
        JsonArray meta = new JsonArray();
        // Only direct children of parent_id are listed, unpaged, in data order.
        for (JsonElement c : data.getAsJsonArray("catalogs")) if (parent.equals(str(c, "parent_id"))) meta.add(c);
        return ok(obj("meta", meta));
    }

    private JsonObject store(Req r, String kind, String... required) {
        // Each required field must be non-empty; the first one missing is named in the failure.
        for (String k : required) if (r.get(k) == null) return fail(k + " required");
        // Every field of the request is kept as text, not only the required ones, and the same
        // record is echoed. For example, a bind with user_id=7 and token=x stores
        // {"user_id":"7","token":"x"} under "bind", which api/stored?kind=bind then lists.
        JsonObject rec = GSON.toJsonTree(r.p).getAsJsonObject();
        stored.computeIfAbsent(kind, k -> new JsonArray()).add(rec);
        return ok(rec);
    }

    /** The short videos that api/shortvideo/save stored for one user_id, oldest first. */
    private JsonObject shortVideos(Req r) {
        String user = r.get("user_id");
        if (user == null) return fail("user_id required");
        JsonArray out = new JsonArray();
        // user_id is compared as text, so "7" does not match a record saved with "7.0", unlike the
        // numeric comparisons in liveList.
        for (JsonElement v : stored.getOrDefault("shortvideo", new JsonArray())) if (user.equals(str(v, "user_id"))) out.add(v);
        return ok(out);
    }

    private JsonObject sspAd(Req r) {
        String pos = r.get("position_id");
        // Each position lists the ads it has; an empty list is an unfilled position.
        JsonElement ads = pos == null ? null : data.getAsJsonObject("ssp").get(pos);
        if (ads == null) return fail("no ad for position " + pos);
        return ok(obj("adResults", ads));
    }

    /**
     * Pages the live items of one aid ordered by orderField as text (which orders "yyyy-MM-dd HH:mm:ss" dates);
     * later descending pages keep only items not newer than the posted id.
     */
    private JsonObject liveList(Req r) {
        String aid = r.get("aid"), status = r.get("status");
        int page = r.num("pageNumber", 1), size = r.num("pageSize", 10);
        if (aid == null) return spiderFail("aid required");
        // The value is read from the raw map, so the default applies only when orderField is
        // absent. An empty orderField sorts every item by "" and so by id alone.
        String field = r.p.getOrDefault("orderField", "publishdate");
        boolean asc = "asc".equalsIgnoreCase(r.get("orderDirection"));
        // Items are ordered by the field's text, with the numeric id breaking ties. Reversing for
        // descending order flips both: newest first, and the higher id first among equal times.
        Comparator<JsonElement> order = Comparator.comparing((JsonElement e) -> str(e, field))
                .thenComparingDouble(e -> num(e, "id"));
        if (!asc) order = order.reversed();
        List<JsonElement> list = new ArrayList<>();
        JsonElement anchor = null;
        for (JsonElement e : data.getAsJsonArray("live")) {
            if (is(e, "aid", aid) && (status == null || is(e, "status", status))) list.add(e);
            // The anchor is looked up among all live items, whatever their aid or status. ids and
            // aids are compared as numbers, so non-numeric values end in a 500.
            if (r.get("id") != null && is(e, "id", r.get("id"))) anchor = e;
        }
        list.sort(order);
        if (!asc && page > 1 && anchor != null) {
            Comparator<JsonElement> o = order;
            JsonElement a = anchor;
            // Drops the items that sort before the anchor, that is the newer ones, and keeps the
            // anchor itself; paging still counts from the start of what remains. For example, with
            // items 5,4,3,2,1 newest first, size 2, page 2 and id 4: item 5 is dropped, leaving
            // 4,3,2,1, and page 2 is 2,1.
            list.removeIf(e -> o.compare(e, a) < 0);
        }
        int pages = Math.max(1, (list.size() + size - 1) / size);
        // This is the spider shape: a numeric state of 200 and no lastPage, unlike articles.
        return obj("state", 200, "data", obj("currentPage", page, "hasNextPage", page < pages, "pageCount", pages,
                "pageRecords", slice(list, page, size)));
    }

    private JsonObject spiderUpload(Req r) {
        // This route takes tenantId from a request header, whereas crmsUpload takes it from the
        // form fields.
        String tenant = r.ex.getRequestHeaders().getFirst("tenantId");
        // Only the first part named "file" that carries a filename is kept; any other file parts
        // are ignored.
        Part f = r.parts.stream().filter(p -> "file".equals(p.name) && p.filename != null).findFirst().orElse(null);
        if (f == null || tenant == null || tenant.isEmpty()) return spiderFail("file and tenantId header required");
        return obj("state", 200, "success", true, "data", base + "files/" + keep(r, f));
    }

    private JsonObject crmsUpload(Req r) {
        List<Part> files = r.parts.stream().filter(p -> "file".equals(p.name) && p.filename != null).toList();
        String tenant = r.get("tenantId");
        if (files.isEmpty() || tenant == null) return obj("success", false, "message", "file and tenantId required");
        JsonArray out = new JsonArray();
        for (Part f : files) {
            String name = keep(r, f);
            // The stored name is split back apart: "u12_a.png" gives contentSourceId "cs12", and
            // previewDomain + storageId + resourceUrl rebuilds the URL that file() serves.
            out.add(obj("previewDomain", base, "storageId", "files/", "resourceUrl", name,
                    "contentSourceId", "cs" + name.substring(1, name.indexOf('_')), "title", f.filename));
        }
        return obj("success", true, "message", "ok", "data", out);
    }

    /** Stores an uploaded file under "u<n>_<name>" and records it (form fields, name, url) as kind "upload". */
    private String keep(Req r, Part f) {
        // Characters other than letters, digits, '.', '_' and '-' become '_', which also strips
        // '/' from names. For example, upload 3 of "my photo.png" is stored as "u3_my_photo.png".
        String name = "u" + seq.incrementAndGet() + "_" + f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, f.body);
        // The record holds the request's form fields plus the original file name and the served
        // URL.
        JsonObject rec = GSON.toJsonTree(r.p).getAsJsonObject();
        rec.addProperty("name", f.filename);
        rec.addProperty("url", base + "files/" + name);
        stored.computeIfAbsent("upload", k -> new JsonArray()).add(rec);
        return name;
    }

    private void file(HttpExchange ex, String name) throws IOException {
        byte[] body = uploads.get(name);
        File f = new File(dir, "files/" + name);
        // Files under stubs/server/files on disk are served only when no upload has the name.
        // Names with '/' or ".." are refused, so the lookup stays inside that folder.
        if (body == null && !name.contains("/") && !name.contains("..") && f.isFile()) body = Files.readAllBytes(f.toPath());
        if (body == null) {
            send(ex, 404, "application/json", "{\"state\":false,\"message\":\"no file\"}".getBytes());
            return;
        }
        // With no '.', lastIndexOf gives -1 and the whole name is taken as the extension, which
        // falls through to application/octet-stream.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = switch (ext) {
            case "png" -> "image/png";
            case "jpg" -> "image/jpeg";
            case "mp4" -> "video/mp4";
            case "wav" -> "audio/wav";
            default -> "application/octet-stream";
        };
        send(ex, 200, type, body);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        // Query fields are read first, so a body field with the same name replaces them.
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        // A missing header becomes the text "null", which matches neither branch below and is
        // parsed as a form body.
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        List<Part> parts = new ArrayList<>();
        if (type.contains("json") && body.length > 0) {
            // The body must be a JSON object, or the request ends in a 500. Primitives are stored
            // as their text; nested arrays or objects as their JSON text.
            JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e ->
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        } else if (type.startsWith("multipart/")) {
            // The boundary comes from the header as sent, not the lowercased copy, because
            // boundaries are case-sensitive. Without a boundary, no parts are read.
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) parts = multipart(body, m.group(1));
            for (Part part : parts) if (part.filename == null) p.put(part.name, new String(part.body, StandardCharsets.UTF_8));
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return new Req(ex, p, parts);
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        // Pairs without '=' or with an empty key are skipped, later duplicates overwrite earlier
        // ones, and URLDecoder turns '+' into a space.
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static List<Part> multipart(byte[] b, String boundary) {
        List<Part> parts = new ArrayList<>();
        // ISO-8859-1 maps each char to one byte, so the pattern matches the raw body bytes
        // exactly.
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter has no leading CRLF, so the search leaves out the first two bytes of
        // next.
        int i = indexOf(b, Arrays.copyOfRange(next, 2, next.length), 0);
        while (i >= 0) {
            // start lands just past "--boundary", on the CRLF before the part headers, which is
            // why the name pattern allows whitespace before name=.
            int start = i + next.length - 2;
            // "--" right after the boundary marks the closing delimiter; running out of bytes also
            // ends the loop.
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            // The body ends at the next CRLF--boundary, so the CRLF before it is not part of the
            // content. A part with no blank line or no following delimiter stops parsing, keeping
            // the parts already read.
            int end = headEnd < 0 ? -1 : indexOf(b, next, headEnd + 4);
            if (end < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            // The name pattern needs ';' or whitespace before name=, so it does not match inside
            // filename=.
            parts.add(new Part(match(head, "(?i)[;\\s]name=\"([^\"]*)\""), match(head, "(?i)filename=\"([^\"]*)\""),
                    Arrays.copyOfRange(b, headEnd + 4, end)));
            // end points at the CRLF, so end + 2 is the next "--boundary", found the same way as
            // the first.
            i = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String match(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private JsonElement article(String id) {
        for (JsonElement a : data.getAsJsonArray("articles")) if (id.equals(str(a, "id"))) return a;
        return new JsonObject();
    }

    private static JsonArray slice(List<JsonElement> list, int page, int size) {
        JsonArray out = new JsonArray();
        // Page p of size s holds indices (p-1)*s up to p*s-1. For example, page 2 at size 10 is
        // items 10 to 19; a page past the end is empty.
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) out.add(list.get(i));
        return out;
    }

    private static String str(JsonElement e, String k) {
        JsonElement v = e.getAsJsonObject().get(k);
        // Missing keys and JSON null give "", so filters compare against "" instead of failing;
        // numbers come back as their text.
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static double num(JsonElement e, String k) {
        String v = str(e, k);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static boolean is(JsonElement e, String k, String v) {
        // Compared as doubles, so "3" matches 3 and 3.0; v must be a number, or the request ends
        // in a 500.
        return num(e, k) == Double.parseDouble(v);
    }

    /** A JSON object from key, value pairs. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // Keys and values alternate. A value that is not already a JsonElement goes through Gson,
        // so ints become JSON numbers and booleans stay booleans.
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject ok(JsonElement d) {
        // null data gives just {"state":true}, which is how api/reset and missing data keys
        // answer.
        return d == null ? obj("state", true) : obj("state", true, "data", d);
    }

    private static JsonObject fail(String message) {
        return obj("state", false, "message", message);
    }

    private static JsonObject spiderFail(String message) {
        // This is the spider failure shape: a numeric state of 400 in the body, still sent with
        // HTTP 200.
        return obj("state", 400, "success", false, "message", message);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body, so empty bodies are never written;
        // handle() closes the exchange afterwards.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}

/*
 * Stand-in (not the real service): the cloud backend of the bundled SDK (com.milanix.analytics,
 * unnamed: REST under /2.0/, analytics records at /2.0/ana/at) and the parameters host of the
 * utility library (/1.0/cparams), which can't be had. One small HTTP server on 127.0.0.1 with an
 * in-memory store; every answer is computed from what was stored and from the data files in
 * stubs/data (apps.tsv: the app catalogue, params.tsv: cloud config and parameters; the folder is
 * the system property cloudstub.data, default "stubs/data").
 */
package cloudstub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Errors answer {"errorCode":n,"errorMessage":"..."} with an HTTP error status (codes as the SDK
 * reads them: 101 object not found or bad login, 401 refused signature). A save or delete of an
 * unknown object answers {"number":0}. Analytics answer 200 and that shape (the SDK reads no other):
 * errorCode 0 when taken, 400 for a bad record, 401 for a refused signature.
 */
public class CloudServer {

    private static final int NOT_FOUND = 101;
    private static final String[] GROUPS = {"NewUser", "Session", "PageView", "customEvent"};

    private final String appId;
    private final String clientKey;
    private int port;
    private HttpServer http;
    private ExecutorService executor;
    private final Random random = new Random();

    /** className -> objectId -> object (with objectId, createdAt, updatedAt). */
    private final Map<String, Map<String, JSONObject>> classes = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, JSONObject> analytics = new LinkedHashMap<>();
    private final List<JSONObject> outbox = new ArrayList<>();
    /** Rows of params.tsv: scope, key, version, locale, value, description. */
    private final List<String[]> params = new ArrayList<>();
    /** Rows of apps.tsv: package, title, category, rating, downloads, size, icon url. */
    private final List<String[]> catalogue;

    public CloudServer(String appId, String clientKey) {
        this.appId = appId;
        this.clientKey = clientKey;
        this.catalogue = readTsv("apps.tsv");
        this.params.addAll(readTsv("params.tsv"));
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: cloudstub.CloudServer APP_ID CLIENT_KEY [PORT]");
            System.exit(2);
        }
        CloudServer server = new CloudServer(args[0], args[1]);
        server.port = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        server.start();
        String url = server.getBaseUrl();
        System.out.println("CloudServer at " + url + " (-Dlas.api.url=" + url + "/2.0 -Dlas.track.url="
                + url + "/2.0/ana/at -Dcloudy.params.url=" + url + "/1.0/cparams)");
    }

    public void start() throws IOException {
        // Headers and body go out as two writes: without TCP_NODELAY each answer waits ~40 ms for an ACK.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloudstub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- what tests look at ----

    /** Copies of the stored objects of a class ("_User", "_Installation" included), oldest first. */
    public synchronized List<JSONObject> getObjects(String className) {
        List<JSONObject> copies = new ArrayList<>();
        for (JSONObject o : table(className).values()) {
            copies.add(copy(o));
        }
        return copies;
    }

    /** The analytics records received in one group ("NewUser", "customEvent"...), oldest first. */
    public synchronized List<JSONObject> getAnalytics(String group) {
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject r : analytics.values()) {
            if (group.equals(r.optString("group"))) {
                records.add(copy(r.optJSONObject("record")));
            }
        }
        return records;
    }

    /** The bytes of a stored file by its server name, or null. */
    public synchronized byte[] getFile(String name) {
        return files.get(name);
    }

    /** The mails the server sent: {"type":"passwordReset"|"emailVerify","email","username"}. */
    public synchronized List<JSONObject> getOutbox() {
        return new ArrayList<>(outbox);
    }

    /** Adds a row to the held parameters, like a line of params.tsv (scope "config" or "param"). */
    public synchronized void putParam(String scope, String key, String version, String locale, String value) {
        params.add(new String[]{scope, key, version, locale, value, ""});
    }

    // ---- transport ----

    /** One answer: a status and a JSONObject, JSONArray, byte[] or null body. */
    private static final class Reply {
        final int status;
        final Object body;
        final String type;

        Reply(int status, Object body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, body, "application/json; charset=utf-8");
    }

    private static Reply error(int status, int code, String message) {
        return json(status, obj("errorCode", code, "errorMessage", message));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                        parseQuery(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders(), raw);
            }
        } catch (JSONException e) {
            reply = error(400, 107, "invalid JSON: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = error(500, 1, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        byte[] out = reply.body == null ? null : reply.body instanceof byte[] ? (byte[]) reply.body
                : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        if (reply.type != null) {
            ex.getResponseHeaders().set("Content-Type", reply.type);
        }
        ex.sendResponseHeaders(reply.status, out == null ? -1 : out.length);
        if (out != null) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private Reply route(String method, String path, Map<String, String> q, Headers h, byte[] raw) throws JSONException {
        if (path.startsWith("/files/") && method.equals("GET")) {
            String name = path.substring("/files/".length());
            return files.containsKey(name) ? new Reply(200, files.get(name), fileTypes.get(name))
                    : error(404, NOT_FOUND, "file not found");
        }
        if (path.equals("/1.0/cparams") && method.equals("GET")) {
            if (!appId.equals(q.get("appId"))) {
                return error(400, 400, "params asked for another application: " + q.get("appId"));
            }
            JSONObject values = new JSONObject();
            for (String[] row : matchingParams(q.get("version"), q.get("locale"))) {
                values.put(row[1], row[4]);
            }
            return json(200, values);
        }
        if (!path.startsWith("/2.0/")) {
            return error(404, 404, "no such path: " + path);
        }
        Reply refused = checkSignature(h);
        if (refused != null) {
            return path.equals("/2.0/ana/at") ? json(200, refused.body) : refused;
        }
        String rest = path.substring("/2.0/".length());
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        JSONObject body = rest.startsWith("files") || text.isEmpty() ? new JSONObject() : new JSONObject(text);
        Reply reply = api(method, rest, q, h, body, raw);
        return reply != null ? reply : error(404, 404, "no such path: " + method + " " + path);
    }

    /** X-ZCloud-AppId must be this app; X-ZCloud-Request-Sign "md5hex(ts + clientKey),ts". */
    private Reply checkSignature(Headers h) {
        if (!appId.equals(h.getFirst("X-ZCloud-AppId"))) {
            return error(401, 401, "unauthorized: unknown application id");
        }
        String sign = h.getFirst("X-ZCloud-Request-Sign");
        int comma = sign == null ? -1 : sign.lastIndexOf(',');
        if (comma < 0 || !md5(sign.substring(comma + 1) + clientKey).equals(sign.substring(0, comma))) {
            return error(401, 401, "unauthorized: bad request signature");
        }
        return null;
    }

    private Reply api(String m, String path, Map<String, String> q, Headers h, JSONObject body, byte[] raw)
            throws JSONException {
        String[] p = path.split("/");
        String id = p.length > 1 ? p[1] : null;
        switch (p[0]) {
            case "classes":
                if (p.length == 3 && p[2].equals("query") && m.equals("POST")) {
                    return query(p[1], body);
                }
                return p.length > 1 ? objects(p[1], p.length > 2 ? p[2] : null, m, body) : null;
            case "batch":
                return m.equals("POST") ? batch(h, body) : null;
            case "functions":
                return m.equals("POST") && id != null ? function(id, body) : null;
            case "cconfigs":
                return m.equals("POST") && "keys".equals(id) ? configs(body) : null;
            case "cparams":
                if (!m.equals("GET") || id != null) {
                    return null;
                }
                JSONArray results = new JSONArray();
                for (String[] row : matchingParams(q.get("version"), q.get("locale"))) {
                    results.put(obj("key", row[1], "version", row[2], "locale", row[3], "value", row[4],
                            "description", row[5]));
                }
                return json(200, obj("results", results));
            case "installations":
                if (p.length == 3 && id.equals("installId") && m.equals("GET")) {
                    JSONObject found = findBy("_Installation", "installId", p[2]);
                    return found != null ? json(200, copy(found)) : error(404, NOT_FOUND, "installation not found");
                }
                JSONObject same = id == null && m.equals("POST") ? findBy("_Installation", "installId", body.optString("installId")) : null;
                if (same != null) {
                    // One installation per installId: a second create updates the first.
                    objects("_Installation", same.getString("objectId"), "PUT", body);
                    return json(200, obj("objectId", same.get("objectId"), "createdAt", same.get("createdAt"),
                            "updatedAt", same.get("updatedAt")));
                }
                return objects("_Installation", id, m, body);
            case "users":
                return users(m, id, h, body);
            case "login":
                return m.equals("POST") ? login(body.optString("username"), body.optString("password", null)) : null;
            case "requestPasswordReset":
            case "requestEmailVerify":
                return m.equals("POST") ? mail(p[0], body.optString("email")) : null;
            case "files":
                if (m.equals("PUT") && id != null) {
                    String name = uid() + "-" + path.substring("files/".length()).replace('/', '_');
                    files.put(name, raw);
                    fileTypes.put(name, h.getFirst("Content-Type"));
                    return json(201, obj("name", name, "url", getBaseUrl() + "/files/" + name));
                }
                if (m.equals("DELETE") && id == null) {
                    String fid = h.getFirst("X-ZCloud-Fid");
                    if (fid == null || files.remove(fid) == null) {
                        return error(404, NOT_FOUND, "file not found: " + fid);
                    }
                    fileTypes.remove(fid);
                    return new Reply(204, null, null);
                }
                return null;
            case "ana":
                return m.equals("POST") && "at".equals(id) ? track(body) : null;
            default:
                return null;
        }
    }

    // ---- objects ----

    private Map<String, JSONObject> table(String className) {
        return classes.computeIfAbsent(className, k -> new LinkedHashMap<>());
    }

    /** Create (POST, no id), list (GET, no id), fetch, update and delete of one object. */
    private Reply objects(String cls, String id, String m, JSONObject body) throws JSONException {
        Map<String, JSONObject> table = table(cls);
        String now = now();
        if (id == null) {
            if (m.equals("GET")) {
                JSONArray all = new JSONArray();
                for (JSONObject o : table.values()) {
                    all.put(copy(o));
                }
                return json(200, obj("results", all));
            }
            if (!m.equals("POST")) {
                return null;
            }
            JSONObject o = new JSONObject();
            apply(o, body);
            o.put("objectId", uid()).put("createdAt", now).put("updatedAt", now);
            table.put(o.getString("objectId"), o);
            return json(201, obj("objectId", o.get("objectId"), "createdAt", now));
        }
        JSONObject o = table.get(id);
        switch (m) {
            case "GET":
                return o != null ? json(200, copy(o)) : error(404, NOT_FOUND, "object not found: " + cls + "/" + id);
            case "PUT":
                if (o == null) {
                    return json(200, obj("number", 0));
                }
                apply(o, body);
                o.put("updatedAt", now);
                return json(200, obj("updatedAt", now, "number", 1));
            case "DELETE":
                return json(200, obj("number", table.remove(id) == null ? 0 : 1));
            default:
                return null;
        }
    }

    /** Sets each field of the body; {"__op":"Delete"} removes it, {"__op":"Add","objects":[..]} appends. */
    private static void apply(JSONObject target, JSONObject changes) throws JSONException {
        for (Iterator<String> it = changes.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = changes.get(key);
            if (key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")) {
                continue;
            }
            String op = value instanceof JSONObject ? ((JSONObject) value).optString("__op") : "";
            if (op.equals("Delete")) {
                target.remove(key);
            } else if (op.equals("Add")) {
                JSONArray list = target.optJSONArray(key) != null ? target.getJSONArray(key) : new JSONArray();
                JSONArray added = ((JSONObject) value).getJSONArray("objects");
                for (int i = 0; i < added.length(); i++) {
                    list.put(added.get(i));
                }
                target.put(key, list);
            } else {
                target.put(key, value);
            }
        }
    }

    /** {"where":"<JSON string of equality constraints>","limit","skip","count"} -> results / count. */
    private Reply query(String cls, JSONObject body) throws JSONException {
        Object where = body.opt("where");
        JSONObject constraints = where instanceof JSONObject ? (JSONObject) where
                : where instanceof String ? new JSONObject((String) where) : new JSONObject();
        List<JSONObject> matched = new ArrayList<>();
        for (JSONObject o : table(cls).values()) {
            boolean all = true;
            for (Iterator<String> it = constraints.keys(); it.hasNext() && all; ) {
                String key = it.next();
                Object wanted = constraints.get(key);
                if (wanted instanceof JSONObject && ((JSONObject) wanted).keys().hasNext()
                        && ((JSONObject) wanted).keys().next().startsWith("$")) {
                    return error(400, 102, "only equality constraints are supported: " + key);
                }
                all = same(o.opt(key), wanted);
            }
            if (all) {
                matched.add(o);
            }
        }
        int skip = Math.max(0, body.optInt("skip", 0));
        int limit = body.optInt("limit", 100);
        JSONArray results = new JSONArray();
        for (int i = skip; i < matched.size() && results.length() < limit; i++) {
            results.put(copy(matched.get(i)));
        }
        JSONObject answer = obj("results", results);
        if (body.optInt("count", 0) == 1) {
            answer.put("count", matched.size());
        }
        return json(200, answer);
    }

    /** {"requests":[{"method","path","body"}]} -> {"results":[{"success":{..}} or {"error":{..}}]}. */
    private Reply batch(Headers h, JSONObject body) throws JSONException {
        JSONArray requests = body.optJSONArray("requests");
        if (requests == null) {
            return error(400, 107, "batch without requests");
        }
        JSONArray results = new JSONArray();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject r = requests.getJSONObject(i);
            String path = r.optString("path").replaceFirst("^/?(2\\.0/)?", "");
            JSONObject sub = r.optJSONObject("body") != null ? r.getJSONObject("body") : new JSONObject();
            Reply reply = path.startsWith("batch") || path.startsWith("files") ? null
                    : api(r.optString("method"), path, new HashMap<>(), h, sub, new byte[0]);
            if (reply == null) {
                reply = error(404, 404, "no such path: " + path);
            }
            results.put(obj(reply.status < 300 ? "success" : "error", reply.body));
        }
        return json(200, obj("results", results));
    }

    private JSONObject findBy(String cls, String key, String value) {
        for (JSONObject o : table(cls).values()) {
            if (value != null && !value.isEmpty() && value.equals(o.optString(key, null))) {
                return o;
            }
        }
        return null;
    }

    // ---- users ----

    private Reply users(String m, String id, Headers h, JSONObject body) throws JSONException {
        Object password = body.remove("password");
        if (id == null && m.equals("POST")) {
            if (body.has("username")) {
                if (password == null || password.toString().isEmpty()) {
                    return error(400, 201, "password is missing");
                }
                if (findBy("_User", "username", body.getString("username")) != null) {
                    return error(400, 202, "username " + body.getString("username") + " already taken");
                }
                if (findBy("_User", "email", body.optString("email")) != null) {
                    return error(400, 203, "email " + body.getString("email") + " already taken");
                }
                if (body.has("email")) {
                    body.put("emailVerified", false);
                }
                JSONObject created = (JSONObject) objects("_User", null, "POST", body).body;
                passwords.put(created.getString("objectId"), password.toString());
                return json(201, created.put("sessionToken", newSession(created.getString("objectId"))));
            }
            JSONObject auth = body.optJSONObject("authData");
            if (auth == null || !auth.keys().hasNext()) {
                return error(400, 200, "username is missing");
            }
            // Log in the user holding the same provider id, or create it.
            String provider = auth.keys().next();
            String providerId = auth.getJSONObject(provider).optString("id");
            for (JSONObject u : table("_User").values()) {
                JSONObject known = u.optJSONObject("authData");
                if (known != null && known.optJSONObject(provider) != null
                        && providerId.equals(known.getJSONObject(provider).optString("id"))) {
                    return json(200, withSession(u).put("isNew", false));
                }
            }
            String newId = ((JSONObject) objects("_User", null, "POST", body).body).getString("objectId");
            return json(201, withSession(table("_User").get(newId)).put("isNew", true));
        }
        if ("me".equals(id) && m.equals("GET")) {
            String userId = sessions.get(String.valueOf(h.getFirst("X-ZCloud-Session-Token")));
            return userId != null && table("_User").containsKey(userId) ? json(200, withSession(table("_User").get(userId)))
                    : error(400, 209, "invalid session token");
        }
        if (id != null && (m.equals("PUT") || m.equals("DELETE"))
                && !id.equals(sessions.get(String.valueOf(h.getFirst("X-ZCloud-Session-Token"))))) {
            return error(400, 206, "a user can be changed only with its own session");
        }
        Reply reply = objects("_User", id, m, body);
        if (id != null && password != null && m.equals("PUT") && table("_User").containsKey(id)) {
            passwords.put(id, password.toString());
        }
        if (id != null && m.equals("DELETE")) {
            passwords.remove(id);
            sessions.values().remove(id);
        }
        return reply;
    }

    private Reply login(String username, String password) throws JSONException {
        JSONObject user = findBy("_User", "username", username);
        if (user == null || password == null || !password.equals(passwords.get(user.getString("objectId")))) {
            return error(404, NOT_FOUND, "invalid login parameters");
        }
        return json(200, withSession(user));
    }

    private JSONObject withSession(JSONObject user) throws JSONException {
        return copy(user).put("sessionToken", newSession(user.getString("objectId")));
    }

    private String newSession(String userId) {
        String token = "r:" + uid() + uid();
        sessions.put(token, userId);
        return token;
    }

    private Reply mail(String type, String email) throws JSONException {
        JSONObject user = findBy("_User", "email", email);
        if (user == null) {
            return error(400, 205, "no user found with email " + email);
        }
        outbox.add(obj("type", type.equals("requestPasswordReset") ? "passwordReset" : "emailVerify",
                "email", email, "username", user.optString("username")));
        return json(200, new JSONObject());
    }

    // ---- config, parameters, analytics ----

    /** {"appId","installId"[,"keys"]} -> [{"name","defaultValue"}] of the held config. */
    private Reply configs(JSONObject body) throws JSONException {
        if (!appId.equals(body.optString("appId"))) {
            return error(400, 400, "config asked for another application: " + body.optString("appId"));
        }
        JSONArray keys = body.optJSONArray("keys");
        Map<String, String> config = new LinkedHashMap<>();
        for (String[] row : params) {
            if (row[0].equals("config") && (keys == null || keys.toString().contains(JSONObject.quote(row[1])))) {
                config.put(row[1], row[4]);
            }
        }
        JSONArray answer = new JSONArray();
        for (Map.Entry<String, String> e : config.entrySet()) {
            answer.put(obj("name", e.getKey(), "defaultValue", e.getValue()));
        }
        return json(200, answer);
    }

    /** The "param" rows for a version and locale, the most specific row for each key. */
    private List<String[]> matchingParams(String version, String locale) {
        Map<String, String[]> best = new LinkedHashMap<>();
        Map<String, Integer> score = new HashMap<>();
        for (String[] row : params) {
            boolean versionOk = row[2].equals("*") || row[2].equals(version);
            boolean localeOk = row[3].equals("*") || row[3].equals(locale)
                    || (locale != null && List.of(locale.split("_")).contains(row[3]));
            int s = (row[2].equals("*") ? 0 : 2) + (row[3].equals("*") ? 0 : 1);
            if (row[0].equals("param") && versionOk && localeOk && s >= score.getOrDefault(row[1], -1)) {
                best.put(row[1], row);
                score.put(row[1], s);
            }
        }
        return new ArrayList<>(best.values());
    }

    /**
     * {"NewUser":[..],"Session":[..],"PageView":[..],"customEvent":[..]}: keeps each good record once
     * (by uuid); a bad one (another app's, no uuid) is answered 400.
     */
    private Reply track(JSONObject body) throws JSONException {
        List<JSONObject> received = new ArrayList<>();
        String refused = null;
        for (Iterator<String> it = body.keys(); it.hasNext(); ) {
            String group = it.next();
            JSONArray records = body.optJSONArray(group);
            if (!List.of(GROUPS).contains(group) || records == null) {
                return json(200, obj("errorCode", 400, "errorMessage", "unknown record group " + group));
            }
            for (int i = 0; i < records.length(); i++) {
                JSONObject r = records.optJSONObject(i);
                if (r == null || r.optString("uuid").isEmpty() || !appId.equals(r.optString("appId"))) {
                    refused = "bad " + group + " record: " + r;
                    continue;
                }
                received.add(obj("group", group, "record", r));
            }
        }
        for (JSONObject r : received) {
            analytics.put(r.getJSONObject("record").getString("uuid"), r);
        }
        return json(200, obj("errorCode", refused == null ? 0 : 400, "errorMessage", refused == null ? "" : refused));
    }

    // ---- cloud functions, from the catalogue ----

    private Reply function(String name, JSONObject params) throws JSONException {
        JSONArray apps = new JSONArray();
        if (name.equals("getappinfo")) {
            // {"apps":[{"url":"...details?id=<pkg>"}]} -> {"apps":[{"pkgName","category"}]} of the known ones
            JSONArray asked = params.optJSONArray("apps");
            if (asked == null) {
                return error(400, 141, "getappinfo: apps missing");
            }
            for (int i = 0; i < asked.length(); i++) {
                String pkg = parseQuery(asked.getJSONObject(i).optString("url").replaceFirst("^[^?]*\\?", "")).get("id");
                for (String[] app : catalogue) {
                    if (app[0].equals(pkg)) {
                        apps.put(obj("pkgName", app[0], "category", app[2]));
                    }
                }
            }
        } else if (name.equals("gethotapps")) {
            // {"language"} -> the 20 most downloaded apps of the catalogue, better rated first on a tie
            List<String[]> ranked = new ArrayList<>(catalogue);
            ranked.sort((a, b) -> a[4].equals(b[4]) ? Double.compare(Double.parseDouble(b[3]), Double.parseDouble(a[3]))
                    : Long.compare(downloads(b[4]), downloads(a[4])));
            for (String[] app : ranked.subList(0, Math.min(20, ranked.size()))) {
                apps.put(obj("pkg", app[0], "title", app[1], "rating", Double.parseDouble(app[3]),
                        "download", app[4], "size", app[5], "icon", app[6]));
            }
        } else {
            return error(404, 141, "no such function: " + name);
        }
        return json(200, obj("apps", apps));
    }

    private static long downloads(String range) {
        return Long.parseLong(range.split("-")[0].replaceAll("[^0-9]", ""));
    }

    // ---- helpers ----

    private static List<String[]> readTsv(String name) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("cloudstub.data", "stubs/data"), name))) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    rows.add(line.split("\t", -1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cloudstub: can't read data file " + name, e);
        }
        return rows;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON equality: numbers by value, everything else by its JSON text. */
    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a != null && a.getClass() == b.getClass() && a.toString().equals(b.toString());
    }

    private String uid() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            id.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt(62)));
        }
        return id.toString();
    }

    private static String now() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(new Date());
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Backend stand-in for tests and the start command: an in-process HTTP server on 127.0.0.1 that
// answers the app's API from in-memory state seeded from stubs/server/seed/*.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * State: one table (a list of JSON objects) per seed file, named after the file ("users" from
 * users.json). Each area class adds its routes in one register call from the constructor.
 * Requests are handled one at a time.
 */
public class BackendServer {
    public static final Gson GSON = new Gson();
    private static final Path SEED = Paths.get("stubs/server/seed");
    private static final long TOKEN_LIFETIME = 2 * 60 * 60;
    private static final String JWT_HEADER = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.open = open;
            this.handler = handler;
        }
    }

    /**
     * One request. user is the token's user; it is null only on open routes called without a
     * valid token.
     */
    public static final class Request {
        public final JsonObject user;
        public final byte[] body;
        private final Matcher path;
        private final Map<String, List<String>> query;

        Request(Matcher path, Map<String, List<String>> query, byte[] body, JsonObject user) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.user = user;
        }

        /** A capturing group of the route's path pattern. */
        public String path(int group) {
            return path.group(group);
        }

        /** The parameter's last value. */
        public String query(String name, String otherwise) {
            List<String> values = query.get(name);
            return values == null ? otherwise : values.get(values.size() - 1);
        }

        /** Every value of a repeated parameter, in order; empty when absent. */
        public List<String> queries(String name) {
            return query.getOrDefault(name, List.of());
        }

        public JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final byte[] key = new byte[32];
    private long clockOffset;
    private HttpServer http;

    public BackendServer() throws IOException {
        new SecureRandom().nextBytes(key);
        try (Stream<Path> files = Files.list(SEED)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).collect(Collectors.toList())) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                tables.put(file.getFileName().toString().replace(".json", ""), rows);
            }
        }
        LoginRoutes.register(this);
        ImageRoutes.register(this);
        MainRoutes.register(this);
        SettingRoutes.register(this);
        MachineRoutes.register(this);
        ChartRoutes.register(this);
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The value for the app's mpd.server property, e.g. "http://127.0.0.1:40123/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A route that needs a valid token; without one it answers 401. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, pathRegex, false, handler));
    }

    /** A route that needs no token (sign-in, images). */
    public void openRoute(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, pathRegex, true, handler));
    }

    /** The table of that name, created empty when no seed file has it. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    /** The latest row of the table whose string field equals value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = table(table);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonElement element = rows.get(i).get(field);
            if (element != null && element.isJsonPrimitive() && element.getAsString().equals(value)) {
                return rows.get(i);
            }
        }
        return null;
    }

    /** The field as a string, or null when absent or null. */
    public static String text(JsonObject object, String field) {
        JsonElement element = object.get(field);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** The user's role on the site (ADMINISTRATOR, OPERATOR or VIEWER), or null. */
    public static String role(JsonObject user, String siteId) {
        JsonElement role = user.getAsJsonObject("roles").get(siteId);
        return role == null ? null : role.getAsString();
    }

    /** The last SMS code sent to the phone, or null. */
    public String smsCode(String phone) {
        JsonObject sms = find("smsCodes", "phone", phone);
        return sms == null ? null : text(sms, "code");
    }

    /** Server time in milliseconds; tests move it on with passTime. */
    public synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public synchronized void passTime(long seconds) {
        clockOffset += seconds * 1000;
    }

    public String tokenFor(String phone) {
        return tokenFor(phone, TOKEN_LIFETIME);
    }

    /**
     * A signed JWT for the user with that phone; its payload holds exp (seconds), userName (the
     * phone) and avatar. A negative lifetime gives an expired token.
     */
    public String tokenFor(String phone, long lifetimeSeconds) {
        JsonObject user = find("users", "phone", phone);
        JsonObject payload = new JsonObject();
        payload.addProperty("exp", now() / 1000 + lifetimeSeconds);
        payload.addProperty("userName", phone);
        payload.add("avatar", user.get("avatar"));
        String unsigned = JWT_HEADER + "." + encode(payload.toString().getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + sign(unsigned);
    }

    private JsonObject userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String[] parts = authorization.substring("Bearer ".length()).split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII),
                parts[2].getBytes(StandardCharsets.US_ASCII))) {
            return null;
        }
        JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (payload.get("exp").getAsLong() * 1000 < now()) {
            return null;
        }
        return find("users", "phone", payload.get("userName").getAsString());
    }

    private String sign(String unsigned) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return encode(mac.doFinal(unsigned.getBytes(StandardCharsets.US_ASCII)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    public static Reply ok(Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("succeed", true);
        result.add("data", GSON.toJsonTree(data));
        return json(200, result);
    }

    /** A failure with that error code; codes outside the HTTP error range go out with status 400. */
    public static Reply fail(int code, String detail) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("detail", detail);
        JsonObject result = new JsonObject();
        result.addProperty("succeed", false);
        result.add("error", error);
        return json(code >= 400 && code < 600 ? code : 400, result);
    }

    private static Reply json(int status, JsonObject result) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One page of items as {content, totalPages, totalElements, number}, from the query's page
     * (from 0) and size.
     */
    public static JsonObject page(List<? extends JsonElement> items, Request request) {
        int number = Integer.parseInt(request.query("page", "0"));
        int size = Integer.parseInt(request.query("size", "20"));
        JsonArray content = new JsonArray();
        items.stream().skip((long) number * size).limit(size).forEach(content::add);
        JsonObject page = new JsonObject();
        page.add("content", content);
        page.addProperty("totalPages", (items.size() + size - 1) / size);
        page.addProperty("totalElements", items.size());
        page.addProperty("number", number);
        return page;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(500, e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private synchronized Reply dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().substring(1);
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(exchange.getRequestMethod())) {
                continue;
            }
            JsonObject user = userOf(exchange.getRequestHeaders().getFirst("Authorization"));
            if (user == null && !route.open) {
                return fail(401, "no valid token");
            }
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            return route.handler.handle(new Request(matcher, query(exchange.getRequestURI().getRawQuery()), body, user));
        }
        return pathKnown ? fail(405, "method not allowed") : fail(404, "no route for " + path);
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.computeIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8), key -> new ArrayList<>())
                        .add(URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}

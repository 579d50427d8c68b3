// Stands in for the app's backend (API hosts), the DoH resolver and an HTTP proxy, for local runs and tests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Serves the endpoints the app calls from a JSON data file that is re-read on every request.
 * Data keys: app_id, token, config, preloader, version, click, dns, dns_http_error, proxy_user,
 * proxy_password. Every request is recorded and can be read back with {@link #requests()}.
 */
public final class Backend {

    /** One request as received. Header names are lower case; query values are URL-decoded. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        public final Map<String, String> headers;
        /** True when the request line carried an absolute URI (sent through this server as a proxy). */
        public final boolean proxied;

        Request(String method, String path, Map<String, String> query, String body,
                Map<String, String> headers, boolean proxied) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
            this.proxied = proxied;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The body parsed as a JSON object (empty when it is not one). */
        public JsonObject json() {
            return parseObject(body);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + (body.isEmpty() ? "" : " " + body) + (proxied ? " (proxied)" : "");
        }
    }

    private final Path dataFile;
    private final List<HttpServer> servers = new ArrayList<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private ExecutorService executor;

    public Backend(Path dataFile) {
        this.dataFile = dataFile.toAbsolutePath();
    }

    /** Binds 127.0.0.1 on each port (0 = a free one). */
    public synchronized Backend start(int... ports) throws IOException {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            });
        }
        for (int port : ports) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this::handle);
            server.setExecutor(executor);
            server.start();
            servers.add(server);
        }
        return this;
    }

    /** The bound port of the i-th started server. */
    public synchronized int port(int i) {
        return servers.get(i).getAddress().getPort();
    }

    public synchronized void stop() {
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
        if (executor != null) executor.shutdownNow();
        executor = null;
    }

    public List<Request> requests() {
        return List.copyOf(requests);
    }

    public List<Request> requests(String path) {
        return requests.stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            URI uri = ex.getRequestURI();
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            Request req = new Request(ex.getRequestMethod(), path, parseQuery(uri.getRawQuery()),
                    body, Collections.unmodifiableMap(headers), uri.isAbsolute());
            requests.add(req);
            JsonObject data;
            try {
                data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
            } catch (Exception e) {
                send(ex, 500, "text/plain", ("Cannot read " + dataFile + ": " + e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (req.proxied) {
                String user = str(data, "proxy_user"), password = str(data, "proxy_password");
                String expected = "Basic " + Base64.getEncoder().encodeToString(
                        (user + ":" + password).getBytes(StandardCharsets.UTF_8));
                if (!(user.isEmpty() && password.isEmpty()) && !expected.equals(req.header("Proxy-Authorization"))) {
                    ex.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
                    send(ex, 407, "text/plain", new byte[0]);
                    return;
                }
            }
            serve(ex, req, data);
        }
    }

    private void serve(HttpExchange ex, Request req, JsonObject data) throws IOException {
        String appId = str(data, "app_id"), token = str(data, "token");
        boolean authorized = appId.equals(req.query.get("app_id")) && token.equals(req.query.get("token"));
        String method = req.method;
        if (method.equals("GET") && req.path.startsWith("/files/")) {
            String name = req.path.substring("/files/".length());
            Path file = dataFile.getParent().resolve(name);
            if (name.isEmpty() || name.contains("..") || !Files.isRegularFile(file)) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, contentType(name), Files.readAllBytes(file));
            }
            return;
        }
        switch (method + " " + req.path) {
            case "GET /get-config":
                sendJson(ex, 200, authorized && data.has("config") ? data.get("config") : status("error"));
                break;
            case "GET /get-preloader": {
                JsonObject none = new JsonObject();
                none.addProperty("type", "none");
                sendJson(ex, 200, data.has("preloader") ? data.get("preloader") : none);
                break;
            }
            case "GET /get-version":
                sendJson(ex, 200, authorized && data.has("version") ? data.get("version") : new JsonObject());
                break;
            case "POST /get-click": {
                JsonElement sentId = req.json().get("app_id");
                boolean ok = sentId != null && sentId.isJsonPrimitive() && appId.equals(sentId.getAsString()) && data.has("click");
                JsonObject answer = status(ok ? "ok" : "error");
                if (ok) answer.add("response", data.get("click"));
                sendJson(ex, 200, answer);
                break;
            }
            case "POST /client-register":
            case "POST /client-starter":
                sendJson(ex, 200, status(token.equals(req.query.get("token")) ? "ok" : "error"));
                break;
            case "POST /push-status":
                sendJson(ex, 200, status("ok"));
                break;
            case "GET /dns-query":
            case "GET /resolve":
                resolve(ex, req, data);
                break;
            default:
                send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private void resolve(HttpExchange ex, Request req, JsonObject data) throws IOException {
        JsonElement flag = data.get("dns_http_error");
        if (flag != null && flag.isJsonPrimitive() && flag.getAsBoolean()) {
            send(ex, 500, "text/plain", new byte[0]);
            return;
        }
        String name = req.query.getOrDefault("name", "");
        JsonObject dns = data.has("dns") ? data.getAsJsonObject("dns") : new JsonObject();
        JsonObject answer = new JsonObject();
        if (!dns.has(name)) {
            answer.addProperty("Status", 3);
        } else {
            answer.addProperty("Status", 0);
            JsonArray records = new JsonArray();
            for (JsonElement ip : dns.getAsJsonArray(name)) {
                JsonObject rec = new JsonObject();
                rec.addProperty("name", name);
                rec.addProperty("type", ip.getAsString().contains(":") ? 28 : 1);
                rec.addProperty("data", ip.getAsString());
                records.add(rec);
            }
            answer.add("Answer", records);
        }
        ex.getResponseHeaders().add("Content-Type", "application/dns-json");
        send(ex, 200, null, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject status(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", value);
        return o;
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        if (contentType != null) ex.getResponseHeaders().add("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    private static String contentType(String name) {
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return Collections.unmodifiableMap(query);
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return Collections.unmodifiableMap(query);
    }

    /** Usage: Backend DATA_FILE PORT... (starts and waits). */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: backend.Backend DATA_FILE PORT...");
            System.exit(2);
        }
        int[] ports = new int[args.length - 1];
        for (int i = 1; i < args.length; i++) ports[i - 1] = Integer.parseInt(args[i]);
        Backend backend = new Backend(Path.of(args[0])).start(ports);
        for (int i = 0; i < ports.length; i++) System.out.println("backend listening on http://127.0.0.1:" + backend.port(i));
        Thread.currentThread().join();
    }
}

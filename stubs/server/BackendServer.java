// Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that answers
// the app's requests from state loaded from data.json and kept in memory (requests change it).
// Answers are computed from the request and the state, in the shapes the app's parsers read.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class BackendServer {

    /** One endpoint: reads the request and the state (locked for the call) and returns the answer. */
    interface Handler {
        Reply handle(Request request, JsonObject state) throws Exception;
    }

    /** The request as one parameter view: headers, then query, then form / JSON / multipart fields. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, byte[]> files = new HashMap<>();
        JsonElement json;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String param(String name) {
            return params.get(name);
        }

        String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }
    }

    static final class Reply {
        final int code;
        final String contentType;
        final byte[] body;

        Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int code, JsonElement body) {
            return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Image and media URLs in data.json name this prefix; answers carry the server's own address. */
    private static final String DATA_HOST = "http://127.0.0.1/";

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final JsonObject state;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private BackendServer(int port, JsonObject state) throws IOException {
        this.state = state;
        routes.put("/mobapps/api.json", this::appData);
        routes.put("/mobapps/version.json", this::appVersion);
        routes.put("/img/", this::image);
        AccountEndpoints.register(routes);
        ClientEndpoints.register(routes);
        ContentEndpoints.register(routes);
        CatalogEndpoints.register(routes);
        WalletEndpoints.register(routes);
        RewardsEndpoints.register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
    }

    public static BackendServer start(int port) throws IOException {
        String file = System.getProperty("server.data", "stubs/server/data.json");
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        BackendServer server = new BackendServer(port, state);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The live state (what data.json loaded, as changed since); lock on it while reading or changing it. */
    public JsonObject state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("BackendServer listening on " + server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- dispatch --------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getPath();
        try {
            Request request = readRequest(exchange);
            Handler handler = findHandler(path);
            if (handler == null) {
                reply = failure(404, "No such endpoint: " + path);
            } else {
                synchronized (state) {
                    reply = handler.handle(request, state);
                }
            }
        } catch (Exception e) {
            reply = failure(500, e.toString());
        }
        byte[] body = reply.body;
        if (reply.contentType.startsWith("application/json")) {
            body = new String(body, StandardCharsets.UTF_8).replace(DATA_HOST, baseUrl() + "/").getBytes(StandardCharsets.UTF_8);
        }
        System.err.println("BackendServer " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.code);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Exact path first; otherwise the longest registered prefix ending in "/" (detail pages such as /videos/12). */
    private Handler findHandler(String path) {
        Handler handler = routes.get(path);
        String best = null;
        if (handler == null) {
            for (String route : routes.keySet()) {
                if (route.endsWith("/") && path.startsWith(route) && (best == null || route.length() > best.length())) {
                    best = route;
                }
            }
            handler = best == null ? null : routes.get(best);
        }
        return handler;
    }

    private static Request readRequest(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            if (!header.getValue().isEmpty()) {
                request.headers.put(header.getKey(), header.getValue().get(0));
            }
        }
        request.params.putAll(request.headers);
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);

        byte[] body = readAll(exchange.getRequestBody());
        String type = request.headers.containsKey("Content-Type") ? request.headers.get("Content-Type") : "";
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (body.length == 0) {
            return request;
        }
        if (type.toLowerCase().startsWith("multipart/")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (boundary.find()) {
                parseMultipart(body, boundary.group(1), request);
            }
        } else if (type.toLowerCase().contains("json") || text.startsWith("{") || text.startsWith("[")) {
            request.json = JsonParser.parseString(text);
            if (request.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> field : request.json.getAsJsonObject().entrySet()) {
                    JsonElement value = field.getValue();
                    request.params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        } else {
            parseForm(text, request.params);
        }
        return request;
    }

    private static void parseForm(String encoded, Map<String, String> into) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts go into the parameter view, file parts (those with a filename) into files. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
        for (String part : raw.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = namePattern.matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                request.files.put(name.group(1), bytes);
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- answer helpers ----------------------------------------------------------------------

    /** {"result":{"status":status, "data":data}} -- the shape most of the app's parsers read. */
    static Reply result(String status, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.add("data", data);
        JsonObject root = new JsonObject();
        root.add("result", result);
        return Reply.json(200, root);
    }

    /** A failure: the HTTP code, and a result with status "0", a message and no version or data. */
    static Reply failure(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", "0");
        result.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("result", result);
        return Reply.json(code, root);
    }

    static JsonObject app(JsonObject state, String appId) {
        JsonObject apps = state.getAsJsonObject("apps");
        return appId == null || apps == null || !apps.has(appId) ? null : apps.getAsJsonObject(appId);
    }

    static String string(JsonObject object, String key, String fallback) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    // ---- endpoints ---------------------------------------------------------------------------

    /**
     * The whole app config for app_id. A tab listing "groups" goes only to fans of one of those
     * groups; no group (or group "1") is the default group. An unknown app gets a failure with no
     * version, which the app's parser treats as a failed fetch.
     */
    private Reply appData(Request request, JsonObject state) {
        String appId = request.param("app_id");
        JsonObject app = app(state, appId);
        if (app == null) {
            return failure(404, "No app with app_id " + appId);
        }
        String group = request.param("group", "1");
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : app.getAsJsonObject("data").entrySet()) {
            if (!entry.getKey().equals("Apptab")) {
                data.add(entry.getKey(), entry.getValue().deepCopy());
                continue;
            }
            JsonArray tabs = new JsonArray();
            for (JsonElement element : entry.getValue().getAsJsonArray()) {
                JsonObject tab = element.getAsJsonObject().deepCopy();
                JsonElement groups = tab.remove("groups");
                if (groups == null || groups.getAsJsonArray().contains(new JsonPrimitive(group))) {
                    tabs.add(tab);
                }
            }
            data.add("Apptab", tabs);
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", string(app, "status", "1"));
        result.addProperty("version", string(app, "version", "1"));
        result.addProperty("release_version", string(app, "release_version", ""));
        result.addProperty("release_version_datetime", string(app, "release_version_datetime", ""));
        result.add("data", data);
        JsonObject root = new JsonObject();
        root.add("result", result);
        return Reply.json(200, root);
    }

    /** The data version of the app named by the mobapp_id header, as a number in result.data. */
    private Reply appVersion(Request request, JsonObject state) {
        String appId = request.param("mobapp_id");
        JsonObject app = app(state, appId);
        if (app == null) {
            return failure(404, "No app with mobapp_id " + appId);
        }
        return result("1", new JsonPrimitive(Long.parseLong(string(app, "version", "1"))));
    }

    /** Images named in the data (http://127.0.0.1/img/NAME.png): a plain square, its colour taken from the name. */
    private Reply image(Request request, JsonObject state) throws IOException {
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((request.path.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                picture.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }
}

package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers (SSO, main, PHR, push, upload ...): one plain-Java HTTP server on this machine,
 * answering from an in-memory store. Each area's endpoints are installed by its own class (see {@link #start(int)}).
 * Tests and the start command run it in-process; {@link #pointSettingsHere()} points the app's settings at it.
 */
public class StubServer {
    /** Setting keys of server bases and the path under which this server answers each. */
    static final String[][] BASES = {
            {"LoginUrl", "/login/"}, {"mainUrl", "/main/"}, {"phrUrl", "/phr/"}, {"tipUrl", "/tip/"},
            {"UserActionUrl", "/action/"}, {"doctorUrl", "/doctor/"}, {"PushUrl", "/push/"},
            {"HybridUploadUrl", "/upload/test/hello/uploadFile"}, {"HybridUrl", "/h5/"},
            {"HybridPhrUrl", "/h5/phr/"}, {"HybridAssessmentUrl", "/h5/assessment/"},
            {"healthPortrait", "/h5/portrait/"}, {"mirrorUrl", "/h5/mirror/"}, {"faceUrl", "/h5/face/"},
            {"miaoUrl", "/h5/miao/store?"}, {"miaoDeviceStore", "/h5/miao/product/"},
            {"miaoApiUrl", "/miao/"}, {"miaoApiTestUrl", "/miao/"},
            {"downUrl", "/download/app.apk"},
            {"dortanoSdkUrl", "/SDK/v1/"},
            {"diagnoseUrl", "/diagnose/"}, {"faceReportUrl", "/h5/face/report?"},
            {"inspectionMirrorUrl", "/api/inspectionmirror/"},
    };

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One request as the handlers see it. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        /** multipart file parts: part name to its bytes; file names in {@link #fileNames} */
        public Map<String, byte[]> files = new LinkedHashMap<>();
        public Map<String, String> fileNames = new HashMap<>();
        public String body = "";

        public JsonObject json() {
            JsonElement element = JsonParser.parseString(body.isEmpty() ? "{}" : body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        /** A value from the form, the query or the JSON body, in that order. */
        public String param(String name) {
            if (form.containsKey(name)) return form.get(name);
            if (query.containsKey(name)) return query.get(name);
            if (body.startsWith("{")) {
                JsonElement value = json().get(name);
                if (value != null && !value.isJsonNull()) return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            return null;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    public static class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;
        /** further headers of the answer */
        public final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Reply json(int status, Object body) {
            String text = body instanceof String ? (String) body : GSON.toJson(body);
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply ok(Object body) {
            return json(200, body);
        }

        public static Reply bytes(String contentType, byte[] bytes) {
            return new Reply(200, contentType, bytes);
        }
    }

    public static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Every request received, in order: "METHOD /path". */
    public final List<String> log = java.util.Collections.synchronizedList(new ArrayList<String>());
    /** Shared in-memory store of the areas' endpoint classes. */
    public final Map<String, Object> store = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    /** Starts on the given port (0: a free one) with every area's endpoints installed. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        // each area's endpoints: one install line an area
        PushEndpoints.install(server);
        HybridEndpoints.install(server);
        HealthEndpoints.install(server);
        HomeMirrorEndpoints.install(server);
        AccountEndpoints.install(server);
        MiaoEndpoints.install(server);
        DortanoEndpoints.install(server);
        MirrorModuleEndpoints.install(server);
        NeiKengEndpoints.install(server);
        MiaoStoreEndpoints.install(server);
        DiagnoseEndpoints.install(server);
        PlanEndpoints.install(server);
        MineEndpoints.install(server);
        WebPageEndpoints.install(server);
        ServiceEndpoints.install(server);
        DiscoverEndpoints.install(server);
        AppEndpoints.install(server);
        server.http.start();
        return server;
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points every server-base setting of the app at this server. */
    public StubServer pointSettingsHere() {
        for (String[] base : BASES) {
            System.setProperty(base[0], base() + base[1]);
        }
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers METHOD path (path as the server sees it, e.g. "/login/sso/appLogin"). */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** The handler of "METHOD path", null when none. */
    Handler handler(String route) {
        return routes.get(route);
    }

    @SuppressWarnings("unchecked")
    public <T> T table(String name) {
        return (T) store.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = parse(exchange);
            log.add(request.method + " " + request.path);
            Handler handler = routes.get(request.method + " " + request.path);
            if (handler == null) {
                handler = prefixHandler(request.method, request.path);
            }
            reply = handler == null ? Reply.json(404, "{\"message\":\"no such endpoint\"}") : handler.handle(request);
        } catch (Exception e) {
            reply = Reply.json(500, "{\"message\":" + GSON.toJson(String.valueOf(e)) + "}");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    /** Routes registered with a trailing "*" answer every path below them (path parameters). */
    private Handler prefixHandler(String method, String path) {
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String key = route.getKey();
            if (key.endsWith("*") && (method + " " + path).startsWith(key.substring(0, key.length() - 1))) {
                return route.getValue();
            }
        }
        return null;
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        decodeForm(exchange.getRequestURI().getRawQuery(), request.query);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(request.header("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else {
            request.body = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                decodeForm(request.body, request.form);
            }
        }
        return request;
    }

    private static void decodeForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                String key = name.group(1);
                while (request.files.containsKey(key)) key += "+";
                request.files.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
                request.fileNames.put(key, file.group(1));
            } else {
                request.form.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

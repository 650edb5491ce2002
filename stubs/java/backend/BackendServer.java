/*
 * Stand-in for the mediation's backend (not available here). It serves the app settings of a JSON
 * data file (stubs/apps.json), counts each placement's impressions against its capping, and keeps
 * and prints the analytics events it is sent. JDK only, so it also runs on its own:
 *   java stubs/java/backend/BackendServer.java stubs/apps.json 8080
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackendServer {
    private static final String[] TYPES = {"BANNER", "INTERSTITIAL", "VIDEO", "REWARDED_VIDEO"};

    /**
     * app key: {"networks": {id: values}, "formats": {format: settings}, "placements": {type: {name: settings}}}
     */
    private final Map<String, Object> apps;
    public final Map<String, Integer> impressions = new ConcurrentHashMap<>();
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /**
     * Serves the data file on this machine's loopback address; port 0 takes a free one.
     */
    @SuppressWarnings("unchecked")
    public BackendServer(String dataFile, int port) throws IOException {
        apps = (Map<String, Object>) new Json(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).value();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/settings", exchange -> answer(exchange, settings(query(exchange))));
        server.createContext("/capping", exchange -> answer(exchange, capping(query(exchange))));
        server.createContext("/event", exchange -> {
            String event = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            events.add(event);
            System.out.println("backend event: " + event);
            answer(exchange, "ok");
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? args[0] : "stubs/apps.json", args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("backend on http://localhost:" + backend.port());
    }

    /**
     * The app's settings, with each declared placement's (active, no capping when the data file
     * does not name it) and whether its impressions reached its capping; null for an unknown app.
     */
    private String settings(Map<String, List<String>> query) {
        Map<String, Object> app = app(query);
        if (app == null) {
            return null;
        }
        Map<String, Object> placements = new LinkedHashMap<>();
        for (String type : TYPES) {
            Map<String, Object> ofType = new LinkedHashMap<>();
            for (String name : query.getOrDefault(type, Collections.emptyList())) {
                Map<String, Object> placement = new LinkedHashMap<>(placement(app, type, name));
                placement.put("capped", capped(placement, impressions.getOrDefault(key(query, type, name), 0)));
                ofType.put(name, placement);
            }
            placements.put(type, ofType);
        }
        Map<String, Object> settings = new LinkedHashMap<>(app);
        settings.put("placements", placements);
        return Json.write(settings);
    }

    /**
     * Counts one impression of the placement; answers whether it is now capped.
     */
    private String capping(Map<String, List<String>> query) {
        Map<String, Object> app = app(query);
        if (app == null) {
            return null;
        }
        String type = first(query, "type");
        String name = first(query, "placement");
        int count = impressions.merge(key(query, type, name), 1, Integer::sum);
        return String.valueOf(capped(placement(app, type, name), count));
    }

    private static boolean capped(Map<String, Object> placement, int count) {
        int capping = ((Number) placement.getOrDefault("capping", 0)).intValue();
        return capping > 0 && count >= capping;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> app(Map<String, List<String>> query) {
        return (Map<String, Object>) apps.get(first(query, "app"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> placement(Map<String, Object> app, String type, String name) {
        Map<String, Object> placements = (Map<String, Object>) app.getOrDefault("placements", Collections.emptyMap());
        Map<String, Object> ofType = (Map<String, Object>) placements.getOrDefault(type, Collections.emptyMap());
        return (Map<String, Object>) ofType.getOrDefault(name, Collections.emptyMap());
    }

    private static String key(Map<String, List<String>> query, String type, String name) {
        return first(query, "app") + "/" + type + "/" + name;
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null ? "" : values.get(0);
    }

    private static Map<String, List<String>> query(HttpExchange exchange) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.computeIfAbsent(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /**
     * 200 with the body, or 404 when there is none.
     */
    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The JSON of the data file and the answers: objects, arrays, strings, numbers, true, false and
     * null.
     */
    static final class Json {
        private final String text;
        private int at = 0;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                at++;
                while (!next('}')) {
                    String key = (String) value();
                    expect(':');
                    object.put(key, value());
                    next(',');
                }
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                at++;
                while (!next(']')) {
                    array.add(value());
                    next(',');
                }
                return array;
            }
            if (c == '"') {
                StringBuilder string = new StringBuilder();
                for (at++; text.charAt(at) != '"'; at++) {
                    if (text.charAt(at) == '\\') {
                        char escaped = text.charAt(++at);
                        if (escaped == 'u') {
                            string.append((char) Integer.parseInt(text.substring(at + 1, at + 5), 16));
                            at += 4;
                        } else {
                            string.append("\"\\/bfnrt".indexOf(escaped) < 0 ? escaped : "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(escaped)));
                        }
                    } else {
                        string.append(text.charAt(at));
                    }
                }
                at++;
                return string.toString();
            }
            int start = at;
            while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String word = text.substring(start, at);
            switch (word) {
                case "true":
                    return true;
                case "false":
                    return false;
                case "null":
                    return null;
                default:
                    return word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
            }
        }

        private void skip() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        private boolean next(char c) {
            skip();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) {
                throw new IllegalArgumentException("expected " + c + " at " + at);
            }
        }

        static String write(Object value) {
            if (value instanceof Map) {
                StringBuilder out = new StringBuilder("{");
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.append(out.length() > 1 ? "," : "").append(write(entry.getKey())).append(':').append(write(entry.getValue()));
                }
                return out.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder out = new StringBuilder("[");
                for (Object item : (List<?>) value) {
                    out.append(out.length() > 1 ? "," : "").append(write(item));
                }
                return out.append(']').toString();
            }
            if (value instanceof String) {
                StringBuilder out = new StringBuilder("\"");
                for (char c : ((String) value).toCharArray()) {
                    out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return out.append('"').toString();
            }
            return String.valueOf(value);
        }
    }
}

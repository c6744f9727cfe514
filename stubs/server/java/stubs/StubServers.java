/*
 * Stand-in for the app's three outside servers, for runs and tests on this machine: one
 * HttpServer on 127.0.0.1 serving the Laundrie REST back end ("/", see Backend), the AutoAddress
 * look-up ("/autoaddress/", see AddressLookup), the prince-of-versions update check ("/updates/"),
 * a small Parse answer ("/parse/", for ParseUser.become and logOut) and placeholder pictures ("/img/").
 */
package stubs;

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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServers {

    /** The app's own version; the update check states that no newer version is required. */
    static final int APP_VERSION_CODE = 1;

    private StubServers() {
    }

    /** Starts every context on 127.0.0.1:port (0 = a free port) and returns "http://127.0.0.1:PORT/". */
    public static String start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            server.createContext("/", new Backend());
            server.createContext("/autoaddress/", new AddressLookup());
            server.createContext("/updates/", ex -> send(ex, 200, updateConfig()));
            // users/me answers the session's user (ParseUser.become); anything else an empty object
            server.createContext("/parse/", ex -> send(ex, 200, ex.getRequestURI().getPath().endsWith("/users/me")
                    ? obj("objectId", "legacyUser", "sessionToken", ex.getRequestHeaders().getFirst("X-Parse-Session-Token"))
                    : new JsonObject()));
            server.createContext("/img/", StubServers::picture);
            server.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so the dispatcher thread it makes is a daemon too and
            // does not keep a test JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting the stand-in servers", e);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in servers", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Back end:     " + url + "  (customer@example.com / secret12)");
        System.out.println("AutoAddress:  " + url + "autoaddress/");
        System.out.println("Update check: " + url + "updates/update.json");
        System.out.println("Parse:        " + url + "parse/");
        Thread.currentThread().join();
    }

    /** prince-of-versions 4 format: versions are version codes; no mandatory or optional update. */
    static JsonObject updateConfig() {
        return obj("android2", obj("required_version", APP_VERSION_CODE, "last_version_available", APP_VERSION_CODE,
                "notify_last_version_frequency", "once", "meta", obj()), "meta", obj());
    }

    private static void picture(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        byte[] png = name.matches("[a-z_]+\\.png") ? resource(name) : null;
        if (png == null) {
            send(ex, 404, Backend.error("No such picture"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = StubServers.class.getResourceAsStream("/stubs/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** Reads a JSON data file leniently (the files start with a comment). */
    static JsonElement json(String name) {
        try (InputStream in = StubServers.class.getResourceAsStream("/stubs/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing resource /stubs/" + name);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        sendText(ex, code, body.toString());
    }

    static void sendText(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }

    /** Decodes a query string or form body; the first value of a repeated name wins. */
    static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!k.isEmpty()) {
                map.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** A JSON object from key, value pairs (strings, numbers, booleans or JSON; null values are left out). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else if (v != null) {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    /** "http://HOST/" as the client addressed this server, for absolute links. */
    static String root(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
    }
}

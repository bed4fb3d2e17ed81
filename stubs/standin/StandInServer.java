/*
 * Stand-in for the app's servers (root config, updates, logs, content and style forms, cloud shelf,
 * chapters and purchase, pay). One small HTTP server on 127.0.0.1 that keeps its own state and
 * computes each answer from the request. Each part of the app registers its routes in start().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {

    public static final int PORT = 18080;

    private static HttpServer server;

    private StandInServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return; // already served by this machine's running stand-in
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // routes of each part of the app
        CloudRoutes.register(server);
        CoreRoutes.register(server);
        ReaderRoutes.register(server);
        ShareRoutes.register(server);
        PayRoutes.register(server);
        ZoneRoutes.register(server);
        ChapterRoutes.register(server);
        ShelfRoutes.register(server);
        TwitterRoutes.register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Parameters of the query string and, for a form POST, of the body. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), map);
        if ("POST".equals(exchange.getRequestMethod())) {
            parse(body(exchange), map);
        }
        return map;
    }

    private static void parse(String query, Map<String, String> map) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange exchange, int code, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void send(HttpExchange exchange, String contentType, String text) throws IOException {
        send(exchange, 200, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Stand-in server routes of the platform layer: the domain config (data/root.json, Base64 of its
 * JSON as the client decodes it), the update check answering from its own latest version, the
 * new version's file, the log report, and the service roots the network diagnosis checks.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CoreRoutes {

    /** The version this server offers as the latest. */
    public static volatile String latestVersion = "2.0";

    /** The bodies of the log reports received, in order. */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    private CoreRoutes() {
    }

    static void register(HttpServer server) {
        server.createContext("/data/root.json", exchange -> {
            String host = "http://127.0.0.1:" + StandInServer.PORT + "/";
            String json = "{\"links\":[{\"main\":\"" + host + "\",\"config\":\"1\",\"key\":\"standin\"}],"
                    + "\"pay\":\"" + host + "pay/\",\"payapi\":\"" + host + "payapi/\","
                    + "\"mainhistory\":[\"http://main.old.example/\",\"http://static.example/\"],"
                    + "\"payhistory\":[\"http://pay.old.example/\"],"
                    + "\"payapihistory\":[\"http://payapi.old.example/\"]}";
            StandInServer.send(exchange, "text/plain",
                    Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        });
        server.createContext("/client/update", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String version = params.get("version");
            String code;
            String returnData = "";
            if (version == null || version.isEmpty()) {
                code = "1";
            } else {
                code = "0";
                String file = compare(version, latestVersion) < 0
                        ? "http://127.0.0.1:" + StandInServer.PORT + "/client/download/coolreader-" + latestVersion + ".apk"
                        : "";
                returnData = "<returndata><version>" + latestVersion + "</version>"
                        + "<filelist><file>" + file + "</file></filelist></returndata>";
            }
            StandInServer.send(exchange, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><status><code>"
                    + code + "</code></status><data>" + returnData + "</data></result>");
        });
        server.createContext("/client/download/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/client/download/".length());
            StandInServer.send(exchange, 200, "application/octet-stream",
                    ("package " + name).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/log/report", exchange -> {
            reports.add(StandInServer.body(exchange));
            StandInServer.send(exchange, "text/plain", "ok");
        });
        // the service roots: the main domain, pay and pay API
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/") || path.equals("/pay/") || path.equals("/payapi/")) {
                StandInServer.send(exchange, "text/plain", "ok");
            } else {
                StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            }
        });
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

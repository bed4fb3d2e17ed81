/*
 * Stand-in for Twitter's sign-in (OAuth 1.0a) and status addresses, where twitter4j.properties points:
 * a request token for the consumer's callback, the authenticate page that sends the browser on to that
 * callback with a verifier, the access token for a verified request token, and a status update by a holder
 * of an access token (the same text twice is refused as a duplicate, code 187). Signatures are not checked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TwitterRoutes {

    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** request token -> {secret, callback, verifier once authorized} */
    private static final Map<String, String[]> REQUESTS = new HashMap<>();

    /** access token -> the texts it posted */
    private static final Map<String, List<String>> POSTS = new HashMap<>();

    private static long lastStatusId;

    private TwitterRoutes() {
    }

    static void register(HttpServer server) {
        server.createContext("/twitter/oauth/request_token", exchange -> {
            String callback = StandInServer.params(exchange).get("oauth_callback");
            if (oauth(exchange).get("oauth_consumer_key") == null || callback == null) {
                StandInServer.send(exchange, 401, "text/plain", new byte[0]);
                return;
            }
            String token = newToken();
            String secret = newToken();
            synchronized (REQUESTS) {
                REQUESTS.put(token, new String[] {secret, callback, null});
            }
            StandInServer.send(exchange, "text/plain",
                    "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
        });
        server.createContext("/twitter/oauth/authenticate", exchange -> {
            String token = StandInServer.params(exchange).get("oauth_token");
            String location;
            synchronized (REQUESTS) {
                String[] request = REQUESTS.get(token);
                if (request == null) {
                    StandInServer.send(exchange, 401, "text/plain", new byte[0]);
                    return;
                }
                request[2] = newToken();
                location = request[1] + (request[1].contains("?") ? "&" : "?") + "oauth_token=" + token
                        + "&oauth_verifier=" + request[2];
            }
            exchange.getResponseHeaders().set("Location", location);
            // Twitter shows a sign-in page at this address; this stub authorizes at once and
            // redirects straight to the callback.
            StandInServer.send(exchange, 302, "text/plain", new byte[0]);
        });
        server.createContext("/twitter/oauth/access_token", exchange -> {
            String verifier = StandInServer.params(exchange).get("oauth_verifier");
            String[] request;
            synchronized (REQUESTS) {
                request = REQUESTS.remove(oauth(exchange).get("oauth_token"));
            }
            if (request == null || request[2] == null || !request[2].equals(verifier)) {
                StandInServer.send(exchange, 401, "text/plain", new byte[0]);
                return;
            }
            String token = newToken();
            String secret = newToken();
            synchronized (POSTS) {
                POSTS.put(token, new ArrayList<>());
            }
            // Unlike Twitter's answer, this one has no user_id or screen_name.
            StandInServer.send(exchange, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret);
        });
        server.createContext("/twitter/1.1/statuses/update.json", exchange -> {
            String status = StandInServer.params(exchange).get("status");
            String token = oauth(exchange).get("oauth_token");
            int code;
            long id;
            synchronized (POSTS) {
                List<String> posted = POSTS.get(token);
                code = posted == null ? 89 : posted.contains(status) ? 187 : 0;
                if (code == 0) {
                    posted.add(status);
                }
                id = ++lastStatusId;
            }
            if (code != 0) {
                byte[] error = ("{\"errors\":[{\"code\":" + code + ",\"message\":\""
                        + (code == 89 ? "Invalid or expired token." : "Status is a duplicate.") + "\"}]}")
                        .getBytes(StandardCharsets.UTF_8);
                StandInServer.send(exchange, code == 89 ? 401 : 403, "application/json", error);
                return;
            }
            // Twitter returns a full tweet object, with the user, created_at and more; this stub
            // gives only id, id_str and text.
            StandInServer.send(exchange, "application/json", "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\""
                    + status.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
        });
    }

    /** The oauth_* values of the request's Authorization header. */
    private static Map<String, String> oauth(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher matcher = OAUTH_PARAM.matcher(header == null ? "" : header);
        while (matcher.find()) {
            map.put(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

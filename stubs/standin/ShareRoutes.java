/*
 * Stand-in for WeChat's OAuth addresses (sns/oauth2/access_token, sns/userinfo): a code is exchanged
 * for a token and an openid, and a token issued here gives that user's profile.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.Map;

final class ShareRoutes {

    /** access_token -> openid */
    private static final Map<String, String> TOKENS = new HashMap<>();

    static void register(HttpServer server) {
        server.createContext("/sns/oauth2/access_token", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String code = params.get("code");
            String json;
            if (isEmpty(params.get("appid")) || isEmpty(params.get("secret")) || isEmpty(code)
                    || !"authorization_code".equals(params.get("grant_type"))) {
                json = "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
            } else {
                // Unlike WeChat, whose codes are good for one exchange only, any non-empty code is
                // accepted here as often as it is sent, and the same appid and code always give
                // the same openid.
                String openId = String.format("o%08x", (params.get("appid") + code).hashCode());
                String token = "t" + Integer.toHexString((openId + System.nanoTime()).hashCode());
                synchronized (TOKENS) {
                    TOKENS.put(token, openId);
                }
                // Unlike WeChat's answer, this one has no refresh_token or scope, and the token
                // never expires here whatever expires_in says.
                json = "{\"access_token\":\"" + token + "\",\"expires_in\":7200,\"openid\":\"" + openId + "\"}";
            }
            StandInServer.send(exchange, "application/json", json);
        });
        server.createContext("/sns/userinfo", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String openId = params.get("openid");
            String owner;
            synchronized (TOKENS) {
                owner = TOKENS.get(params.get("access_token"));
            }
            String json;
            if (owner == null || !owner.equals(openId)) {
                json = "{\"errcode\":40001,\"errmsg\":\"invalid access_token\"}";
            } else {
                json = "{\"openid\":\"" + openId + "\",\"nickname\":\"微信用户" + openId.substring(1, 5)
                        + "\",\"sex\":1,\"headimgurl\":\"http://127.0.0.1:" + StandInServer.PORT + "/sns/head/" + openId
                        + "\",\"unionid\":\"u" + openId.substring(1) + "\"}";
            }
            StandInServer.send(exchange, "application/json", json);
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }
}

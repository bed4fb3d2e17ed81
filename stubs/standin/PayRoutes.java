/*
 * Stand-in for the pay server: the dynamic key (answered with this machine's pay config), the token
 * login, order creation and recharge (answered from the channel, amount and order the request
 * carries), and the web pay page. No order is ever marked paid here.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class PayRoutes {

    /** order serial -> "unpaid" */
    private static final Map<String, String> ORDERS = new HashMap<>();
    private static final AtomicInteger RECHARGE_SERIAL = new AtomicInteger(1);

    static void register(HttpServer server) {
        server.createContext("/pay/dynamickey", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String json;
            if (isEmpty(params.get("randomkey")) || isEmpty(params.get("configmd5"))) {
                json = "{\"result\":false,\"errorMsg\":\"bad key\"}";
            } else {
                byte[] config = Files.readAllBytes(Paths.get("src/main/assets/payconfig.json"));
                json = "{\"result\":true,\"Config\":\"" + Base64.getEncoder().encodeToString(config) + "\"}";
            }
            StandInServer.send(exchange, "application/json", json);
        });
        server.createContext("/pay/common", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String action = String.valueOf(params.get("ActionID"));
            String json;
            if ("110002".equals(action)) {
                json = tokenLogin(params.get("mLoginToken"));
            } else if ("120006".equals(action)) {
                json = pay(params.get("CooperatorOrderSerial"), params.get("OrderMoney"), params);
            } else if ("120007".equals(action)) {
                json = pay("R" + RECHARGE_SERIAL.getAndIncrement(), params.get("Amount"), params);
            } else {
                json = failure("unknown action " + action);
            }
            StandInServer.send(exchange, "application/json", json);
        });
        server.createContext("/pay/web", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String state;
            synchronized (ORDERS) {
                state = ORDERS.get(params.get("order"));
            }
            String html = "<html><head><title>pay</title></head><body>order " + params.get("order") + ", "
                    + params.get("money") + ": " + (state == null ? "unknown" : state) + "</body></html>";
            StandInServer.send(exchange, "text/html", html);
        });
    }

    private static String tokenLogin(String token) {
        if (isEmpty(token) || !token.matches("[0-9A-Fa-f]+")) {
            return failure("invalid token");
        }
        long userId = Math.abs((long) token.hashCode()) % 1000000;
        return "{\"result\":true,\"UserID\":" + userId + ",\"UserName\":\"user" + userId + "\",\"LoginToken\":\""
                + token + "\",\"CurrentVipLevel\":\"0\",\"AccountTotalMoney\":\"0\"}";
    }

    private static String pay(String serial, String money, Map<String, String> params) throws IOException {
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (amount <= 0 || isEmpty(serial)) {
            return failure("invalid amount or order");
        }
        String payId = String.valueOf(params.get("PayId"));
        String fields;
        switch (payId) {
        case "601": // bank: web page
            fields = "\"JumpUrl\":\"http://127.0.0.1:" + StandInServer.PORT + "/pay/web?order=" + serial + "&money=" + money + "\"";
            break;
        case "301": // Alipay app
            fields = "\"PackageName\":\"com.eg.android.AlipayGphone\",\"Parameter\":\"out_trade_no=" + serial
                    + "&total_fee=" + money + "\"";
            break;
        case "1101": // WeChat Pay
            fields = "\"PackageName\":\"com.tencent.mm.sdk\",\"Parameter\":\"{\\\"partnerid\\\":\\\"1900000109\\\",\\\"prepayid\\\":\\\"wx"
                    + serial + "\\\",\\\"noncestr\\\":\\\"" + Integer.toHexString(serial.hashCode()) + "\\\",\\\"timestamp\\\":\\\""
                    + System.currentTimeMillis() / 1000 + "\\\",\\\"package\\\":\\\"Sign=WXPay\\\",\\\"sign\\\":\\\""
                    + Integer.toHexString((serial + money).hashCode()) + "\\\"}\"";
            break;
        case "501": // phone bill: an SMS to the carrier
        case "502":
        case "503":
            String phone = params.get("PhoneNumber");
            if (phone == null || !phone.matches("1[0-9]{10}")) {
                return failure("invalid phone number");
            }
            fields = "\"IResultCode\":\"1000" + (payId.charAt(2) - '0') + "\",\"Receiver\":\"1065800" + payId
                    + "\",\"Message\":\"PAY " + serial + " " + money + "\"";
            break;
        default:
            return failure("unsupported channel " + payId);
        }
        synchronized (ORDERS) {
            ORDERS.put(serial, "unpaid");
        }
        return "{\"result\":true," + fields + "}";
    }

    private static String failure(String message) {
        return "{\"result\":false,\"IResultCode\":\"-1\",\"errorMsg\":\"" + message + "\",\"Message\":\"" + message + "\"}";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

/*
 * Stand-in server routes of chapter lists, price checks, purchases and chapter texts. It keeps the
 * catalogue (one book: free chapters, then paid ones), the user's balance (zero) and purchases;
 * only a test's own call adds to the purchases.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ChapterRoutes {

    public static final String BOOK_ID = "1001";
    public static final String BOOK_TITLE = "山海行记";
    public static final int CHAPTERS = 25;
    public static final int FREE_CHAPTERS = 12;
    public static final int PRICE = 10;
    /** Chapters in one page of the list, whatever page size is asked for. */
    public static final int PAGE_SIZE = 10;

    /** Ids of the chapters the user owns. */
    public static final Set<String> purchased = Collections.synchronizedSet(new HashSet<String>());
    private static int balance = 0;

    private ChapterRoutes() {
    }

    /** The book's chapter list link, as the chapter list screen is opened with. */
    public static String bookUrl() {
        return "http://127.0.0.1:" + StandInServer.PORT + "/chapter/list?bookid=" + BOOK_ID + "&bookname=shanhai.txt&booktype=1&page=1&pagesize=10000";
    }

    private static boolean isPaid(int n) {
        return n > FREE_CHAPTERS;
    }

    private static int number(String chapterId) {
        try {
            return chapterId.startsWith(BOOK_ID + "_") ? Integer.parseInt(chapterId.substring(BOOK_ID.length() + 1)) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static void register(HttpServer server) {
        server.createContext("/chapter/list", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            if (!BOOK_ID.equals(params.get("bookid"))) {
                StandInServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            int page = Integer.parseInt(params.getOrDefault("page", "1"));
            int size = Math.min(PAGE_SIZE, Integer.parseInt(params.getOrDefault("pagesize", "" + PAGE_SIZE)));
            StringBuilder json = new StringBuilder("{\"pagecount\":" + ((CHAPTERS + size - 1) / size) + ",\"chapters\":[");
            for (int n = (page - 1) * size + 1; n <= Math.min(page * size, CHAPTERS); n++) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"id\":\"" + BOOK_ID + "_" + n
                        + "\",\"name\":\"第" + n + "章\",\"index\":" + n + ",\"paid\":" + isPaid(n) + "}");
            }
            StandInServer.send(exchange, "application/json", json.append("]}").toString());
        });
        server.createContext("/chapter/check", exchange -> answer(exchange, false));
        server.createContext("/chapter/buy", exchange -> answer(exchange, true));
        server.createContext("/chapter/content", exchange -> {
            String id = StandInServer.params(exchange).get("chapterid");
            int n = number(id);
            if (n < 1 || n > CHAPTERS || (isPaid(n) && !purchased.contains(id))) {
                StandInServer.send(exchange, 403, "text/plain", new byte[0]);
                return;
            }
            StandInServer.send(exchange, "text/plain", "第" + n + "章\n" + BOOK_TITLE + "，第" + n + "章正文。");
        });
    }

    /** The price of the paid chapters not owned yet; a purchase takes it from the balance. */
    private static synchronized void answer(HttpExchange exchange, boolean buy) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String data = params.getOrDefault("data", "");
        if (!md5(data).equals(params.get("sign"))) {
            send(exchange, "<result code=\"-12\" errorcode=\"1\" errormessage=\"签名错误\"/>");
            return;
        }
        String[] ids = new String(Base64.getUrlDecoder().decode(data), StandardCharsets.UTF_8).split(",");
        int price = 0;
        int count = 0;
        for (String id : ids) {
            int n = number(id);
            if (n < 1 || n > CHAPTERS) {
                send(exchange, "<result code=\"-12\" errorcode=\"2\" errormessage=\"没有这个章节\"/>");
                return;
            }
            if (isPaid(n) && !purchased.contains(id)) {
                price += PRICE;
                count++;
            }
        }
        if (!buy) {
            send(exchange, "<result code=\"5\" errorcode=\"\" errormessage=\"" + (price == 0 ? "" : "本次下载" + count + "章付费章节，需支付" + price + "阅币") + "\"/>");
            return;
        }
        if (price > balance) {
            send(exchange, "<result code=\"-12\" errorcode=\"4\" errormessage=\"余额不足\"><title>余额不足</title>"
                    + "<content>本次下载需支付" + price + "阅币，当前余额" + balance + "阅币，请先充值。</content>"
                    + "<payitem categorycode=\"" + PAY_ITEMS[0][0] + "\" paytype=\"" + PAY_ITEMS[0][1] + "\" defaultamount=\"" + PAY_ITEMS[0][2] + "\"/>"
                    + "<payitem categorycode=\"" + PAY_ITEMS[1][0] + "\" paytype=\"" + PAY_ITEMS[1][1] + "\" defaultamount=\"" + PAY_ITEMS[1][2] + "\"/>"
                    + "<button action=\"recharge\" style=\"1\">立即充值</button><tip>充值后回到章节列表继续下载</tip>"
                    + "<cancel href=\"\">已取消购买，可随时在章节列表继续下载</cancel></result>");
            return;
        }
        balance -= price;
        StringBuilder result = new StringBuilder("<result code=\"5\" errorcode=\"\" errormessage=\"\">");
        for (String id : ids) {
            if (isPaid(number(id))) {
                purchased.add(id);
                result.append("<chapter id=\"" + id + "\">http://127.0.0.1:" + StandInServer.PORT + "/chapter/content?bookid=" + BOOK_ID
                        + "&amp;chapterid=" + id + "</chapter>");
            }
        }
        send(exchange, result.append("</result>").toString());
    }

    /** Category code, pay type and default amount of the channels offered for a recharge (from the pay config). */
    public static final String[][] PAY_ITEMS = {{"11", "3", ""}, {"3", "2", "30元"}};

    private static void send(HttpExchange exchange, String xml) throws IOException {
        StandInServer.send(exchange, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the app's style-form server: the bookstore, style (plain and immersive) and community pages built from a
 * small catalogue of books, the action endpoint their buttons post to, the book files and pages, a book's comment page,
 * and small solid images (covers, the nav background) whose colour and size come from the request.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Registers its routes on the HttpServer it is given. The style and comment routes answer 404 with
 * an empty body when the page or book id is unknown. Each sign action adds one to a single static
 * counter that lasts as long as the server runs. Both the action route and the style pages hold
 * the class lock while they use that counter, so each sign button shows the total reached by then.
 */
final class ZoneRoutes {

    private static final String ROOT = "http://127.0.0.1:" + StandInServer.PORT + "/zone/";

    /** id, title, author */
    private static final String[][] BOOKS = {
            {"1", "山河旧梦", "林远"},
            {"2", "星海归途", "苏北"},
            {"3", "青石巷", "陈默"},
            {"4", "雨夜来信", "周南"},
            {ChapterRoutes.BOOK_ID, ChapterRoutes.BOOK_TITLE, "许行"},
    };

    private static int signCount;

    private ZoneRoutes() {
    }

    static void register(HttpServer server) {
        server.createContext("/zone/style", exchange -> {
            String page = StandInServer.params(exchange).getOrDefault("page", "style");
            String json = form(page);
            if (json == null) {
                StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                StandInServer.send(exchange, "application/json", json);
            }
        });
        server.createContext("/zone/action", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String act = params.getOrDefault("act", "");
            String reply;
            synchronized (ZoneRoutes.class) {
                if ("sign".equals(act)) {
                    signCount++;
                    reply = result(10000, "签到成功");
                } else if ("redpackage".equals(act)) {
                    reply = result(10000, "红包已分享");
                } else {
                    reply = result(1, "未知操作");
                }
            }
            StandInServer.send(exchange, "application/json", reply);
        });
        server.createContext("/zone/book", exchange -> {
            String[] book = book(StandInServer.params(exchange).get("id"));
            if (book == null) {
                StandInServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            StringBuilder text = new StringBuilder(book[1]).append("\n").append(book[2]).append(" 著\n\n");
            for (int i = 1; i <= 3; i++) {
                text.append("第").append(i).append("章\n").append(book[1]).append("的第").append(i).append("章正文。\n\n");
            }
            StandInServer.send(exchange, "text/plain", text.toString());
        });
        server.createContext("/zone/img", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            int width = Integer.parseInt(params.getOrDefault("w", "60"));
            int height = Integer.parseInt(params.getOrDefault("h", "80"));
            int[] pixels = new int[width * height];
            Arrays.fill(pixels, 0xFF000000 | params.getOrDefault("id", "").hashCode() * 0x9E3779B1);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            StandInServer.send(exchange, 200, "image/png", png.toByteArray());
        });
        server.createContext("/zone/page", exchange -> StandInServer.send(exchange, "text/html",
                "<html><head><title>酷读</title></head><body>" + exchange.getRequestURI().getRawQuery() + "</body></html>"));
        server.createContext("/NewResComment.ashx", exchange -> {
            String[] book = book(StandInServer.params(exchange).get("bookid"));
            if (book == null) {
                StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                StandInServer.send(exchange, "text/html", "<html><head><title>《" + book[1] + "》书评</title></head><body>《"
                        + book[1] + "》还没有书评</body></html>");
            }
        });
    }

    private static String[] book(String id) {
        for (String[] book : BOOKS) {
            if (book[0].equals(id)) {
                return book;
            }
        }
        return null;
    }

    private static String form(String page) {
        StringBuilder forms = new StringBuilder();
        if ("bookstore".equals(page) || "style".equals(page) || "topic".equals(page)) {
            String readList = "";
            String downloadList = "";
            for (String[] book : BOOKS) {
                String url = ROOT + "book?id=" + book[0] + "&name=" + enc(book[1]);
                readList += "," + item(book[1], book[2], ROOT + "img?id=" + book[0],
                        "ndaction:readbyte(" + url + "&cover=" + enc("/zone/img?id=" + book[0]) + ")");
                downloadList += "," + item("下载《" + book[1] + "》", book[2], "ndaction:download(" + url + "&type=0)");
            }
            forms.append(form(38, "", "{\"text\":\"筛选\",\"href\":\"ndaction:filter(" + ROOT + "style?page=style)\",\"img\":\""
                    + ROOT + "img?id=nav&w=120&h=48\"}"));
            forms.append(',').append(form(1, "热门推荐", readList.substring(1)));
            forms.append(',').append(form(1, "免费下载", downloadList.substring(1)));
            forms.append(',').append(form(1, "活动", item("书友活动", "", ROOT + "page?id=activity")));
            synchronized (ZoneRoutes.class) {
                forms.append(',').append(form(7, "", "{\"text\":\"签到（已签" + signCount + "次）\",\"href\":\"ndaction:readuserdo("
                        + ROOT + "action?act=sign&acttype=4)\",\"showType\":0,\"link\":false},"
                        + "{\"text\":\"邀请好友\",\"href\":\"" + ROOT + "page?id=InviteHome\",\"showType\":0,\"link\":true}"));
            }
            // the bookstore's share offers the chat room and the mini program; the other pages offer copy
            int flag = "bookstore".equals(page) ? 1 : 0;
            forms.append(',').append(form(41, "", "{\"text\":\"分享\",\"shareUrl\":\"" + ROOT + "page?id=share\",\"chatRoomFlag\":"
                    + flag + ",\"miniProgramType\":" + flag + "}"));
            String title = "bookstore".equals(page) ? "书城" : "style".equals(page) ? "精选" : "专题";
            return "{\"title\":\"" + title + "\",\"immersive\":" + "topic".equals(page) + ",\"forms\":[" + forms + "]}";
        }
        if ("community".equals(page)) {
            forms.append(form(1, "快捷入口", item("赚钱吧", "", ROOT + "page?act=2020") + ","
                    + item("VIP包月", "", ROOT + "page?act=3001&formtype=68") + ","
                    + item("积分商城", "", ROOT + "page?act=2021") + ","
                    + item("邀请好友", "", ROOT + "page?id=InviteHome")));
            forms.append(',').append(form(1, "正在聊天的书友", item("书友小林", "在聊《山河旧梦》", ROOT + "page?id=chat") + ","
                    + item("书友阿北", "在聊《青石巷》", ROOT + "page?id=chat")));
            return "{\"title\":\"圈子\",\"immersive\":false,\"forms\":[" + forms + "]}";
        }
        return null;
    }

    private static String form(int style, String caption, String items) {
        return "{\"style\":" + style + ",\"caption\":\"" + caption + "\",\"items\":[" + items + "]}";
    }

    private static String item(String title, String author, String href) {
        return item(title, author, "", href);
    }

    private static String item(String title, String author, String img, String href) {
        return "{\"title\":\"" + title + "\",\"author\":\"" + author + "\",\"img\":\"" + img + "\",\"href\":\"" + href + "\"}";
    }

    private static String result(int state, String message) {
        return "{\"resultState\":" + state + ",\"message\":\"" + message + "\"}";
    }

    static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}

/*
 * Stand-in for the cloud bookshelf server: a shelf per user (the "userid" header) in pages with a
 * moreUrl while more remain (each book's link carrying its name), a delete of the posted bookids, and the
 * book files that sync fetches.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CloudRoutes {

    static final int PAGE_SIZE = 10;
    static final int BOOK_COUNT = 25;

    /** Book ids on each user's shelf; a new user starts with books 1..BOOK_COUNT. */
    private static final Map<String, List<String>> SHELVES = new HashMap<>();

    static void register(HttpServer server) {
        server.createContext("/cloud/bookshelf", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/delete")) {
                delete(exchange);
            } else {
                page(exchange);
            }
        });
        server.createContext("/cloud/book", exchange -> {
            String id = StandInServer.params(exchange).get("bookid");
            if (id == null || !id.matches("\\d+") || Integer.parseInt(id) < 1 || Integer.parseInt(id) > BOOK_COUNT) {
                StandInServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            StringBuilder text = new StringBuilder(name(id)).append("\n\n");
            for (int i = 1; i <= 3; i++) {
                text.append("第").append(i).append("章\n").append(name(id)).append("的第").append(i).append("章正文。\n\n");
            }
            StandInServer.send(exchange, "text/plain", text.toString());
        });
    }

    private static List<String> shelf(HttpExchange exchange) {
        String user = exchange.getRequestHeaders().getFirst("userid");
        synchronized (SHELVES) {
            return SHELVES.computeIfAbsent(user == null ? "" : user, u -> {
                List<String> ids = new ArrayList<>();
                for (int i = 1; i <= BOOK_COUNT; i++) {
                    ids.add(String.valueOf(i));
                }
                return ids;
            });
        }
    }

    private static void page(HttpExchange exchange) throws IOException {
        String pageParam = StandInServer.params(exchange).get("page");
        int page = pageParam == null || !pageParam.matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(pageParam));
        List<String> ids = shelf(exchange);
        StringBuilder books = new StringBuilder();
        boolean more;
        String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/";
        synchronized (ids) {
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ids.size(), page * PAGE_SIZE); i++) {
                String id = ids.get(i);
                int n = Integer.parseInt(id);
                books.append(books.length() == 0 ? "" : ",")
                        .append("{\"ResID\":\"").append(id)
                        .append("\",\"ResName\":\"").append(name(id))
                        .append("\",\"ResLogo\":\"")
                        .append("\",\"ChapterName\":\"第").append(n % 3 + 1).append("章")
                        .append("\",\"LastReadTime\":\"").append(String.format("2026-12-%02d 20:%02d", n % 28 + 1, n))
                        .append("\",\"Url\":\"ndaction:readbyte(").append(base).append("cloud/book?bookid=").append(id)
                        .append("&name=").append(ZoneRoutes.enc(name(id))).append(")\"}");
            }
            more = page * PAGE_SIZE < ids.size();
        }
        StandInServer.send(exchange, "application/json", "{\"moreUrl\":\"" + (more ? "cloud/bookshelf?page=" + (page + 1) : "")
                + "\",\"books\":[" + books + "]}");
    }

    private static void delete(HttpExchange exchange) throws IOException {
        String bookIds = StandInServer.params(exchange).get("bookids");
        if (!"POST".equals(exchange.getRequestMethod()) || bookIds == null || bookIds.isEmpty()) {
            StandInServer.send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        List<String> ids = shelf(exchange);
        synchronized (ids) {
            ids.removeAll(Arrays.asList(bookIds.split(",")));
        }
        StandInServer.send(exchange, "application/json", "{\"resultState\":10000}");
    }

    private static String name(String id) {
        return "云端书" + id;
    }
}

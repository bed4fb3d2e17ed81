/*
 * Stand-in for the servers the bookshelf talks to: chapter updates of the catalogue's books (and the read
 * records sent with them), login (by device, by a third-party account, or keeping the account of a session
 * token handed out before; with the VIP, update and red envelope flags), private chat messages, the user's
 * missions and the float entry.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ShelfRoutes {

    /** A book of the catalogue as its chapter list stands. */
    public static final class Book {
        public final String name;
        public volatile int chapterNum;
        public volatile String lastUpdateTime;
        public volatile boolean isFull;

        public Book(String name, int chapterNum, String lastUpdateTime, boolean isFull) {
            this.name = name;
            this.chapterNum = chapterNum;
            this.lastUpdateTime = lastUpdateTime;
            this.isFull = isFull;
        }
    }

    /** Book id -> book; the chapter-update answer covers the posted ids found here. */
    public static final Map<String, Book> CATALOGUE = new ConcurrentHashMap<>();
    /** The read records received (the "bookids" field, one entry per record). */
    public static final List<String> READ_RECORDS = Collections.synchronizedList(new ArrayList<String>());
    /** User id -> private messages, each "text|read". */
    static final Map<String, List<String[]>> MESSAGES = new ConcurrentHashMap<>();
    /** User id -> mission title -> done. */
    static final Map<String, Map<String, Boolean>> MISSIONS = new ConcurrentHashMap<>();
    /** The float entry offered to the app (title, link), none unless set. */
    public static volatile String[] floatEntry;
    /** Users granted VIP. */
    public static final List<String> VIP_USERS = Collections.synchronizedList(new ArrayList<String>());
    /** Token -> user id of each session handed out by a login. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** Whether red envelopes are open (the community page's red package entry). */
    public static volatile boolean redEnvelopesOpen;

    static {
        CATALOGUE.put("1001", new Book("山海行记", 120, "2026/12/14 20:00:00", false));
        CATALOGUE.put("1002", new Book("长夜书", 86, "2026/12/01 08:30:00", false));
        CATALOGUE.put("1003", new Book("旧城故事", 45, "2026/10/20 12:00:00", true));
    }

    private ShelfRoutes() {
    }

    static void register(HttpServer server) {
        server.createContext("/shelf/chapterupdate", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String records = params.get("bookids");
            if (records != null && !records.isEmpty()) {
                Collections.addAll(READ_RECORDS, records.split(","));
            }
            StringBuilder list = new StringBuilder();
            String ids = params.get("newbookids");
            for (String quoted : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
                String id = quoted.replace("'", "").trim();
                Book book = CATALOGUE.get(id);
                if (book != null) {
                    list.append(list.length() > 0 ? "," : "").append("{\"bookID\":\"").append(id)
                            .append("\",\"bookName\":\"").append(book.name)
                            .append("\",\"chapterNum\":\"").append(book.chapterNum)
                            .append("\",\"lastUpdateTime\":\"").append(book.lastUpdateTime)
                            .append("\",\"lastChapterName\":\"第").append(book.chapterNum).append("章")
                            .append("\",\"href\":\"zone/book?id=").append(id)
                            .append("\",\"isFull\":").append(book.isFull).append('}');
                }
            }
            StandInServer.send(exchange, "application/json", "{\"resultState\":10000,\"chapterInfoList\":[" + list + "]}");
        });
        server.createContext("/account/login", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String device = params.getOrDefault("deviceid", "");
            String userName = params.getOrDefault("username", "");
            String userId;
            if (!params.getOrDefault("uid", "").isEmpty() && !userName.isEmpty()) {
                userId = userName; // a third-party account goes by its user name
            } else if (SESSIONS.containsKey(params.getOrDefault("token", ""))) {
                userId = SESSIONS.get(params.get("token")); // the account signed in with before
            } else if (!device.isEmpty()) {
                userId = "u" + Integer.toHexString(device.hashCode());
            } else {
                StandInServer.send(exchange, "application/json", "{\"resultState\":400}");
                return;
            }
            String token = UUID.randomUUID().toString();
            SESSIONS.put(token, userId);
            String ver = exchange.getRequestHeaders().getFirst("ver");
            boolean update = ver != null && CoreRoutes.compare(ver, CoreRoutes.latestVersion) < 0;
            StandInServer.send(exchange, "application/json", "{\"userId\":\"" + userId + "\",\"token\":\""
                    + token + "\",\"vip\":" + VIP_USERS.contains(userId) + ",\"update\":" + update
                    + ",\"redEnvelopes\":" + (redEnvelopesOpen ? 1 : 0) + "}");
        });
        server.createContext("/chat/unread", exchange -> {
            int count = 0;
            for (String[] message : messages(exchange)) {
                count += "0".equals(message[1]) ? 1 : 0;
            }
            StandInServer.send(exchange, "application/json", "{\"count\":" + count + "}");
        });
        server.createContext("/chat/room", exchange -> {
            StringBuilder page = new StringBuilder("<html><body><h3>私信</h3>");
            for (String[] message : messages(exchange)) {
                page.append("<p>").append(message[0]).append("</p>");
                message[1] = "1";
            }
            StandInServer.send(exchange, "text/html", page.append("</body></html>").toString());
        });
        server.createContext("/missions", exchange -> {
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, Boolean> mission : missions(exchange).entrySet()) {
                list.append(list.length() > 0 ? "," : "").append("{\"title\":\"").append(mission.getKey())
                        .append("\",\"done\":").append(mission.getValue()).append('}');
            }
            StandInServer.send(exchange, "application/json", "[" + list + "]");
        });
        server.createContext("/floatentry", exchange -> {
            String[] entry = floatEntry;
            StandInServer.send(exchange, "application/json", entry == null ? "{}"
                    : "{\"title\":\"" + entry[0] + "\",\"url\":\"" + entry[1] + "\"}");
        });
    }

    /** A new user starts with one unread welcome message. */
    private static List<String[]> messages(HttpExchange exchange) throws IOException {
        String user = user(exchange);
        return MESSAGES.computeIfAbsent(user, u -> Collections.synchronizedList(
                new ArrayList<>(Collections.singletonList(new String[] {"欢迎来到酷读！", "0"}))));
    }

    /** A new user starts with the daily reading mission not done. */
    private static Map<String, Boolean> missions(HttpExchange exchange) throws IOException {
        return MISSIONS.computeIfAbsent(user(exchange), u -> {
            Map<String, Boolean> missions = new LinkedHashMap<>();
            missions.put("每日阅读30分钟", false);
            return missions;
        });
    }

    private static String user(HttpExchange exchange) throws IOException {
        String user = exchange.getRequestHeaders().getFirst("userid");
        return user == null || user.isEmpty() ? StandInServer.params(exchange).getOrDefault("userid", "") : user;
    }
}

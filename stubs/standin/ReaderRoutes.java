/*
 * Stand-in for the reader's error report address: keeps each report (book and position).
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ReaderRoutes {

    static final List<String> REPORTS = new ArrayList<>();

    static void register(HttpServer server) {
        server.createContext("/reader/reporterror", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String bookId = params.get("bookid");
            if (bookId == null || bookId.isEmpty()) {
                StandInServer.send(exchange, 400, "text/plain", new byte[0]);
                return;
            }
            synchronized (REPORTS) {
                REPORTS.add(bookId + "@" + params.get("position"));
            }
            StandInServer.send(exchange, "text/plain", "ok");
        });
    }
}

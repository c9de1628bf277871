// Small working replacement of the date API (cn.apihz.cn/api/time/getday.php, not reachable here) that hourclock24 asks at
// server start: JDK's HTTP server on loopback; the calendar work is done by cn.6tail:lunar.
package standin.dateapi;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.sun.net.httpserver.HttpServer;

public class DateApi {

    /** Arguments: port, and optionally the date to answer for (yyyy-MM-dd); without it, today's. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? LocalDate.parse(args[1]) : null);
        System.out.println("Date API on http://127.0.0.1:" + server.getAddress().getPort() + "/api/time/getday.php");
    }

    public static HttpServer start(int port, LocalDate date) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
            JsonObject json = new JsonObject();
            if (query.getOrDefault("id", "").isEmpty() || query.getOrDefault("key", "").isEmpty()) {
                json.addProperty("code", 400);
                json.addProperty("msg", "id或key为空");
            } else {
                LocalDate day = date != null ? date : LocalDate.now();
                Solar solar = Solar.fromYmd(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
                Lunar lunar = solar.getLunar();
                List<String> festivals = new ArrayList<>(solar.getFestivals());
                festivals.addAll(lunar.getFestivals());
                json.addProperty("code", 200);
                json.addProperty("yyue", String.valueOf(day.getMonthValue()));
                json.addProperty("yri", String.valueOf(day.getDayOfMonth()));
                json.addProperty("nyue", lunar.getMonthInChinese());
                json.addProperty("nri", lunar.getDayInChinese());
                json.addProperty("jieri", String.join(" ", festivals));
            }
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}

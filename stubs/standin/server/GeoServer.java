// Stand-in for the geo server, which can't be had here: answers
// GET /helper/setcityll.php?lat=&lon= with a Set-Cookie of vlocal_city, for the partner domain,
// naming the city of its table nearest to the coordinates; bad or missing coordinates: 400.
// Start: java -cp target/classes standin.server.GeoServer [port]
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class GeoServer {
    static final String PARTNER_DOMAIN = ".partnerportal.example";
    private static final Object[][] CITIES = {
            {"milano", 45.4642, 9.1900}, {"roma", 41.9028, 12.4964}, {"napoli", 40.8518, 14.2681},
            {"torino", 45.0703, 7.6869}, {"palermo", 38.1157, 13.3615}, {"bologna", 44.4949, 11.3426},
            {"firenze", 43.7696, 11.2558}, {"bari", 41.1171, 16.8719}, {"venezia", 45.4408, 12.3155},
            {"cagliari", 39.2238, 9.1217},
    };

    private final HttpServer server;

    public GeoServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/helper/setcityll.php", this::setCity);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The city of the table nearest to the coordinates. */
    static String nearestCity(double lat, double lon) {
        String best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object[] city : CITIES) {
            double dLat = lat - (Double) city[1];
            double dLon = (lon - (Double) city[2]) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = (String) city[0];
            }
        }
        return best;
    }

    private void setCity(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            answer(exchange, 400, "bad coordinates");
            return;
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            answer(exchange, 400, "bad coordinates");
            return;
        }
        String city = nearestCity(lat, lon);
        exchange.getResponseHeaders().add("Set-Cookie",
                "vlocal_city=" + city + "; Domain=" + PARTNER_DOMAIN + "; Path=/");
        answer(exchange, 200, city);
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        GeoServer server = new GeoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("geo server on http://127.0.0.1:" + server.port());
    }
}

// Stand-in for the geo server, which can't be had here: answers
// GET /helper/setcityll.php?lat=&lon= with a Set-Cookie of vlocal_city, for the partner domain,
// naming the city of its table nearest to the coordinates; bad or missing coordinates: 400.
package standin.server;

import java.io.IOException;
import java.util.Map;

public final class GeoServer {
    static final String PARTNER_DOMAIN = ".partnerportal.example";
    private static final Object[][] CITIES = {
            {"milano", 45.4642, 9.1900}, {"roma", 41.9028, 12.4964}, {"napoli", 40.8518, 14.2681},
            {"torino", 45.0703, 7.6869}, {"palermo", 38.1157, 13.3615}, {"bologna", 44.4949, 11.3426},
            {"firenze", 43.7696, 11.2558}, {"bari", 41.1171, 16.8719}, {"venezia", 45.4408, 12.3155},
            {"cagliari", 39.2238, 9.1217},
    };

    private final Http http;

    public GeoServer(int port) throws IOException {
        http = new Http(port, GeoServer::handle);
    }

    public int port() {
        return http.port();
    }

    public void stop() {
        http.stop();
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

    private static Http.Response handle(Http.Request request) {
        if (!"GET".equals(request.method) || !"/helper/setcityll.php".equals(request.uri.getPath())) {
            return new Http.Response(404, "not found");
        }
        Map<String, String> query = request.query();
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            return new Http.Response(400, "bad coordinates");
        }
        if (!(Math.abs(lat) <= 90 && Math.abs(lon) <= 180)) {
            return new Http.Response(400, "bad coordinates");
        }
        String city = nearestCity(lat, lon);
        Http.Response response = new Http.Response(200, city);
        response.headers.put("Set-Cookie", "vlocal_city=" + city + "; Domain=" + PARTNER_DOMAIN + "; Path=/");
        return response;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        GeoServer server = new GeoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("geo server on http://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }
}

// Stand-in for the push server, which can't be had here: stores the devices registered with
// POST /pusho/api/public/device/register/{appKey} (Device JSON) and sets properties on them with
// GET /pusho/api/public/device/property/{appKey}/{uuid}?key=&value= (unknown device: 404).
// Start: java -cp target/classes:<gson jar> standin.server.PushServer [port]
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushServer {
    static final String REGISTER = "/pusho/api/public/device/register/";
    static final String PROPERTY = "/pusho/api/public/device/property/";

    private final HttpServer server;
    /** The devices by app key and uuid. */
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();

    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(REGISTER, this::register);
        server.createContext(PROPERTY, this::property);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored device, with its properties, or null. */
    public JsonObject device(String appKey, String uuid) {
        return devices.get(appKey + "/" + uuid);
    }

    private void register(HttpExchange exchange) throws IOException {
        String appKey = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(REGISTER.length()),
                StandardCharsets.UTF_8);
        JsonObject device;
        try (InputStream in = exchange.getRequestBody()) {
            device = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            GeoServer.answer(exchange, 400, "bad device");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || appKey.isEmpty() || !device.has("uuid")) {
            GeoServer.answer(exchange, 400, "bad registration");
            return;
        }
        JsonObject old = device(appKey, device.get("uuid").getAsString());
        if (old != null && old.has("properties")) {
            device.add("properties", old.get("properties"));
        }
        devices.put(appKey + "/" + device.get("uuid").getAsString(), device);
        GeoServer.answer(exchange, 200, "registered");
    }

    private void property(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(PROPERTY.length()).split("/");
        Map<String, String> query = GeoServer.query(exchange.getRequestURI().getRawQuery());
        JsonObject device = path.length == 2 ? device(path[0], path[1]) : null;
        if (device == null) {
            GeoServer.answer(exchange, 404, "unknown device");
            return;
        }
        if (query.get("key") == null || query.get("key").isEmpty()) {
            GeoServer.answer(exchange, 400, "no key");
            return;
        }
        if (!device.has("properties")) {
            device.add("properties", new JsonObject());
        }
        device.getAsJsonObject("properties").addProperty(query.get("key"), query.get("value"));
        GeoServer.answer(exchange, 200, "set");
    }

    public static void main(String[] args) throws IOException {
        PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("push server on http://127.0.0.1:" + server.port());
    }
}

// Stand-in for the push server, which can't be had here: stores the devices registered with
// POST /pusho/api/public/device/register/{appKey} (Device JSON) and sets properties on them with
// GET /pusho/api/public/device/property/{appKey}/{uuid}?key=&value= (unknown device: 404).
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushServer {
    static final String REGISTER = "/pusho/api/public/device/register/";
    static final String PROPERTY = "/pusho/api/public/device/property/";

    private final Http http;
    /** The devices by app key and uuid. */
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();

    public PushServer(int port) throws IOException {
        http = new Http(port, this::handle);
    }

    public int port() {
        return http.port();
    }

    public void stop() {
        http.stop();
    }

    /** The stored device, with its properties, or null. */
    public JsonObject device(String appKey, String uuid) {
        return devices.get(appKey + "/" + uuid);
    }

    private Http.Response handle(Http.Request request) {
        String path = request.uri.getRawPath();
        if ("POST".equals(request.method) && path.startsWith(REGISTER)) {
            return register(URLDecoder.decode(path.substring(REGISTER.length()), StandardCharsets.UTF_8),
                    new String(request.body, StandardCharsets.UTF_8));
        }
        if ("GET".equals(request.method) && path.startsWith(PROPERTY)) {
            return property(path.substring(PROPERTY.length()).split("/"), request.query());
        }
        return new Http.Response(404, "not found");
    }

    private Http.Response register(String appKey, String json) {
        JsonObject device;
        try {
            device = JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return new Http.Response(400, "bad device");
        }
        if (appKey.isEmpty() || !device.has("uuid") || !device.has("token")) {
            return new Http.Response(400, "bad registration");
        }
        devices.put(appKey + "/" + device.get("uuid").getAsString(), device);
        return new Http.Response(200, "registered");
    }

    private Http.Response property(String[] path, Map<String, String> query) {
        JsonObject device = path.length == 2 ? device(path[0], path[1]) : null;
        if (device == null) {
            return new Http.Response(404, "unknown device");
        }
        if (query.get("key") == null || query.get("key").isEmpty()) {
            return new Http.Response(400, "no key");
        }
        if (!device.has("properties")) {
            device.add("properties", new JsonObject());
        }
        device.getAsJsonObject("properties").addProperty(query.get("key"), query.get("value"));
        return new Http.Response(200, "set");
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("push server on http://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }
}

// A small HTTP/1.1 server for the server replacements, on a loopback port: one request a
// connection, answered by a handler; header names are sent exactly as the handler spells them.
package standin.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Http {
    static final class Request {
        String method;
        URI uri;
        byte[] body;

        Map<String, String> query() {
            Map<String, String> values = new HashMap<>();
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            return values;
        }
    }

    static final class Response {
        final int status;
        final String body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Handler {
        Response handle(Request request);
    }

    private final ServerSocket socket;

    Http(int port, Handler handler) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket connection = socket.accept()) {
                    serve(connection, handler);
                } catch (IOException | RuntimeException e) {
                    // a broken connection ends only itself
                }
            }
        }, "stand-in server " + socket.getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                bytes.write(b);
            }
        }
        return bytes.toString(StandardCharsets.ISO_8859_1);
    }

    private static void serve(Socket connection, Handler handler) throws IOException {
        InputStream in = new BufferedInputStream(connection.getInputStream());
        String[] start = line(in).split(" ");
        Request request = new Request();
        request.method = start[0];
        request.uri = URI.create(start[1]);
        int length = 0;
        // Only a Content-Length header frames the request body, and a chunked Transfer-Encoding
        // body is not decoded, unlike HTTP/1.1, which has servers accept chunked request bodies.
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        request.body = in.readNBytes(length);
        Response response = handler.handle(request);
        byte[] body = response.body.getBytes(StandardCharsets.UTF_8);
        // The reason phrase is OK for every status below 400 and Error for the rest, unlike
        // HTTP/1.1's usual phrases such as Not Found for 404.
        StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status + " " + (response.status < 400 ? "OK" : "Error") + "\r\n");
        response.headers.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
        // Connection: close is sent on every answer, and the connection ends after one request,
        // while HTTP/1.1 keeps connections open by default.
        head.append("Content-Type: text/plain; charset=utf-8\r\nContent-Length: ").append(body.length)
                .append("\r\nConnection: close\r\n\r\n");
        OutputStream out = connection.getOutputStream();
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}

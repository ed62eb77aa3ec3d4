// Stand-in for OkHttp's client, call and response under short names: hand on to okhttp3.
package b;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.OkHttpClient;

public final class x {
    private final OkHttpClient client = new OkHttpClient();

    public Call a(ab request) {
        return new Call(client.newCall(request.request));
    }

    public static final class Call {
        private final okhttp3.Call call;

        Call(okhttp3.Call call) {
            this.call = call;
        }

        /** Executes the call; an I/O failure is thrown unchecked. */
        public Response a() {
            try (okhttp3.Response response = call.execute()) {
                return new Response(response.isSuccessful());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static final class Response {
        private final boolean successful;

        Response(boolean successful) {
            this.successful = successful;
        }

        /** Whether the status is 2xx. */
        public boolean a() {
            return successful;
        }
    }
}

// Stand-in for OkHttp's request and its builder under their short names: hand on to okhttp3.Request.
package b;

import okhttp3.Request;

public final class ab {
    final Request request;

    ab(Request request) {
        this.request = request;
    }

    public static final class a_2 {
        private final Request.Builder builder = new Request.Builder();

        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        public a_2 a(String method, ac body) {
            builder.method(method, body == null ? null : body.body());
            return this;
        }

        public ab a() {
            return new ab(builder.build());
        }
    }
}

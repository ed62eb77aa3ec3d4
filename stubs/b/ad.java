// Stand-in for OkHttp's byte-array request body under its short name.
package b;

import okhttp3.RequestBody;

public final class ad extends ac {
    private final RequestBody body;

    public ad(w mediaType, long length, byte[] content) {
        this.body = RequestBody.create(content, mediaType == null ? null : mediaType.type, 0, (int) length);
    }

    @Override
    RequestBody body() {
        return body;
    }
}

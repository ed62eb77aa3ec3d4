// Stand-in for OkHttp's media type under its short name: hands on to okhttp3.MediaType.
package b;

import okhttp3.MediaType;

public final class w {
    final MediaType type;
    /** The charset, or null. */
    public final String a;

    private w(MediaType type) {
        this.type = type;
        this.a = type.charset() == null ? null : type.charset().name();
    }

    /** Parses a media type. */
    public static w a(String mediaType) {
        return new w(MediaType.get(mediaType));
    }

    @Override
    public String toString() {
        return type.toString();
    }
}

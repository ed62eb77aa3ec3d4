// Stand-in for OkHttp's utilities under their short name.
package b.a;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class m {
    public static final Charset c_4 = StandardCharsets.UTF_8;

    /** Checks that count bytes lie within an array of the given length. */
    public static void a(long arrayLength, long count) {
        if (count < 0 || count > arrayLength) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }
}

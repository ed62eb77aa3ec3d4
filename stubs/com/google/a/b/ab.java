// Stand-in for Gson's stream helpers under their short name.
package com.google.a.b;

import com.google.a.d.d;
import com.google.a.x;
import com.google.gson.internal.Streams;

import java.io.IOException;

public final class ab {
    /** Writes the element. */
    public static void a(x element, d writer) throws IOException {
        Streams.write(element.element, writer.applied());
    }
}

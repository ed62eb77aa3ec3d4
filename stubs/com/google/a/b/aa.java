// Stand-in for Gson's primitive helpers under their short name.
package com.google.a.b;

import com.google.gson.internal.Primitives;

public final class aa {
    /** The wrapper class of a primitive type, else the type. */
    public static <T> Class<T> a(Class<T> type) {
        return Primitives.wrap(type);
    }
}

// Stand-in for Play services' analytics hit builders.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class i {
    /** Builds a hit of the given type. */
    static class Builder {
        final Map<String, String> values = new HashMap<>();

        Builder(String type) {
            values.put("&t", type);
        }

        public Map<String, String> a() {
            return new HashMap<>(values);
        }
    }

    /** A screen view. */
    public static final class d extends Builder {
        public d() {
            super("screenview");
        }
    }

    /** An event. */
    public static final class a_2 extends Builder {
        public a_2() {
            super("event");
        }

        public a_2 a(String key, String value) {
            values.put(key, value);
            return this;
        }
    }
}

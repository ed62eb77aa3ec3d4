// Stand-in for Play services' analytics tracker: keeps the values set on it and sends each hit,
// with them, to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class l {
    static final String TAG = "Analytics";
    private final String trackingId;
    private final Map<String, String> values = new TreeMap<>();

    l(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Sets a value sent with every later hit. */
    public void a(String key, String value) {
        values.put(key, value);
    }

    /** Sends a hit. */
    public void a(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(values);
        sent.putAll(hit);
        Log.i(TAG, "hit " + trackingId + " " + sent);
    }
}

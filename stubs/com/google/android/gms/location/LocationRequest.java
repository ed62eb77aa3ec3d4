// Stand-in for Play services' LocationRequest: priority and intervals of the updates asked for.
package com.google.android.gms.location;

public final class LocationRequest {
    /** Priority. */
    public int b = 102;
    /** Interval, in milliseconds. */
    public long c = 3600000L;
    /** Fastest interval, in milliseconds. */
    public long d = 600000L;
    /** Whether the fastest interval was set. */
    public boolean e;

    /** Interval check. */
    public static void a(long millis) {
        if (millis < 0L) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
    }
}

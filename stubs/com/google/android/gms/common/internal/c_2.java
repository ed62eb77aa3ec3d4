// Stand-in for Play services' precondition helper.
package com.google.android.gms.common.internal;

public final class c_2 {
    /** Not-null check. */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}

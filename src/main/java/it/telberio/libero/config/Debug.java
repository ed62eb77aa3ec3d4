/*
 * Exposes the build's debug flag, which gates the debug-only logging in these classes.
 */
package it.telberio.libero.config;

import it.telberio.libero.BuildFlags;

public final class Debug {
    public static final boolean debug = BuildFlags.DEBUG;
}

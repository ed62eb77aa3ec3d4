/*
 * Holds a single compile-time constant, DEBUG, set to false.
 */
package it.telberio.libero;

public final class BuildFlags {
    public static final boolean DEBUG = false;
}

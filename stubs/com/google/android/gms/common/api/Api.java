// Stand-in for Play services' Api: stands for one service that a client connects to.
package com.google.android.gms.common.api;

public final class Api<O> {
}

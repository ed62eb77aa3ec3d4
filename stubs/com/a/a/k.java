// Stand-in for Volley's network response under its short name.
package com.a.a;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class k {
    public final NetworkResponse response;
    /** The headers. */
    public final Map<String, String> c;

    public k(NetworkResponse response) {
        this.response = response;
        this.c = response.headers;
    }
}

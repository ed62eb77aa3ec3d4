// Stand-in for Volley's request queue under its short name: hands on to com.android.volley.
package com.a.a;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class o {
    private final RequestQueue queue;

    public o(RequestQueue queue) {
        this.queue = queue;
    }

    /** Adds a request. */
    public <T> Request<T> a(Request<T> request) {
        return queue.add(request);
    }
}

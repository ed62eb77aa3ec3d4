// Stand-in for Volley's parsed response and its listeners under their short names.
package com.a.a;

import com.android.volley.Response;

public class p<T> {
    public final Response<T> response;

    public p(Response<T> response) {
        this.response = response;
    }

    /** Told of a failed request. */
    public interface a_2 {
        void a();
    }

    /** Given the parsed answer of a request. */
    public interface b_2 {
        void a(Object response);
    }
}

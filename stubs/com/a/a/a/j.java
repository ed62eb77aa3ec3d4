// Stand-in for Volley's string request under its short name: a GET whose answer is parsed by a(k).
package com.a.a.a;

import com.a.a.k;
import com.a.a.p;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class j extends StringRequest {
    public j(String url, p.b_2 listener, p.a_2 errorListener) {
        super(url, listener::a, error -> errorListener.a());
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        return a(new k(response)).response;
    }

    /** Parses the answer as a string. */
    protected p<String> a(k response) {
        return new p<>(super.parseNetworkResponse(response.response));
    }
}

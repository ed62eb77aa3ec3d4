// Stand-in for Gson's type adapter under its short name: hands on to com.google.gson.TypeAdapter.
package com.google.a;

import com.google.gson.TypeAdapter;

import java.io.IOException;

public class ag {
    private final TypeAdapter<Object> real;

    ag(TypeAdapter<Object> real) {
        this.real = real;
    }

    /** Writes the value. */
    public void a(com.google.a.d.d out, Object value) throws IOException {
        real.write(out.applied(), value);
    }

    public TypeAdapter<Object> real() {
        return real;
    }
}

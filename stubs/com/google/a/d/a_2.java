// Stand-in for Gson's JSON reader under its short name.
package com.google.a.d;

import com.google.gson.stream.JsonReader;

import java.io.Reader;

public final class a_2 {
    public final JsonReader real;
    /** Lenient. */
    public boolean a;

    public a_2(Reader reader) {
        this.real = new JsonReader(reader);
    }
}

// Stand-in for Gson's JSON writer under its short name: its flags apply to the writing that follows.
package com.google.a.d;

import com.google.gson.stream.JsonWriter;

public final class d {
    private final JsonWriter real;
    /** Lenient. */
    public boolean e;
    /** HTML safe. */
    public boolean f;
    /** Serialize nulls. */
    public boolean g;

    public d(JsonWriter real) {
        this.real = real;
        this.e = real.isLenient();
        this.f = real.isHtmlSafe();
        this.g = real.getSerializeNulls();
    }

    /** The writer, with the flags as set now. */
    public JsonWriter applied() {
        real.setLenient(e);
        real.setHtmlSafe(f);
        real.setSerializeNulls(g);
        return real;
    }
}

// Stand-in for Gson's JSON I/O error under its short name.
package com.google.a;

import com.google.gson.JsonParseException;

public final class w extends JsonParseException {
    public w(String message) {
        super(message);
    }

    public w(Throwable cause) {
        super(cause);
    }
}

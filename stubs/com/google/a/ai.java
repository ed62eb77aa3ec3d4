// Stand-in for Gson's type adapter factory under its short name.
package com.google.a;

import com.google.gson.TypeAdapterFactory;

public final class ai {
    public final TypeAdapterFactory factory;

    public ai(TypeAdapterFactory factory) {
        this.factory = factory;
    }
}

// Stand-in for Gson's type adapter helpers under their short name.
package com.google.a.b.a;

import com.google.a.ag;
import com.google.a.ai;
import com.google.a.c.a_2;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;

public final class u {
    /** A factory that gives the adapter for exactly the type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ai a(a_2 type, ag adapter) {
        return new ai(TypeAdapters.newFactory((TypeToken) type.type, (TypeAdapter) adapter.real()));
    }
}

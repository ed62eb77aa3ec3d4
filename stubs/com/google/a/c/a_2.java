// Stand-in for Gson's type token under its short name.
package com.google.a.c;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class a_2 {
    public final TypeToken<?> type;

    private a_2(TypeToken<?> type) {
        this.type = type;
    }

    public static a_2 a(Type type) {
        return new a_2(TypeToken.get(type));
    }
}

// Stand-in for Play services' instance id: a random id made once for the app, and tokens derived
// from it for each sender and scope; each token given is kept with its extras.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class a_2 {
    static final String PREFS = "stand-in.instance-id";
    private final SharedPreferences prefs;

    private a_2(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static a_2 c(Context context) {
        return new a_2(context.getApplicationContext());
    }

    private String id() {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }

    /** The token of the sender for the scope. */
    public String a(String authorizedEntity, String scope, Bundle extras) {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IllegalArgumentException("sender and scope are needed");
        }
        String token = UUID.nameUUIDFromBytes((id() + "|" + authorizedEntity + "|" + scope)
                .getBytes(StandardCharsets.UTF_8)).toString();
        prefs.edit().putString("token|" + authorizedEntity + "|" + scope,
                extras == null ? "" : extras.toString()).apply();
        return token;
    }
}

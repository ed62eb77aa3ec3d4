// Stand-in for Play services' topic subscriptions: a topic is subscribed through the instance id,
// as a token for the topic.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.regex.Pattern;

public final class d {
    /** Topic names. */
    public static final Pattern b = Pattern.compile("/topics/[a-zA-Z0-9-_.~%]{1,900}");

    /** The instance id that subscribes. */
    public final com.google.android.gms.iid.a_2 a;

    private d(Context context) {
        a = com.google.android.gms.iid.a_2.c(context);
    }

    public static d a(Context context) {
        return new d(context);
    }
}

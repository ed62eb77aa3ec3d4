// Stand-in for Play services' analytics: gives the app's tracker.
package com.google.android.gms.analytics;

import android.content.Context;

public final class h {
    private final Context context;

    private h(Context context) {
        this.context = context;
    }

    public static h a(Context context) {
        return new h(context.getApplicationContext());
    }

    public l b() {
        return new l(context.getPackageName());
    }
}

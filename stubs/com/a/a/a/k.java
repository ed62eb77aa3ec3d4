// Stand-in for Volley's queue factory under its short name.
package com.a.a.a;

import android.content.Context;

import com.a.a.o;
import com.android.volley.toolbox.Volley;

public class k {
    /** A new, started queue. */
    public static o a(Context context) {
        return new o(Volley.newRequestQueue(context));
    }
}

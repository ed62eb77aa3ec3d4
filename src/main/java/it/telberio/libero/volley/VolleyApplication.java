/*
 * Sets up process-wide services at startup and keeps a static reference to the application.
 * onCreate starts push registration only when the availability check returns 0, and calls d.a when
 * Debug.debug is set. It then initializes a library with the FLURRY_API_KEY string resource and
 * creates the shared request queue.
 */
package it.telberio.libero.volley;

import a.a.a.a.d;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.h;
import com.google.android.gms.analytics.l;
import com.google.android.gms.common.b_2;

import it.telberio.libero.R;
import it.telberio.libero.config.Debug;
import it.seat.pusho.PushoRegistrationIntentService;

public class VolleyApplication extends Application {
    private static final String TAG = VolleyApplication.class.getSimpleName();
    public static boolean analyticsEnabled;
    private static VolleyApplication instance;
    public RequestQueue requestQueue;
    private l tracker;
    final String chromePackage = "com.android.chrome";

    @Override public void onCreate() {
        super.onCreate();
        // Set to false at every process start, before any other setup runs.
        analyticsEnabled = false;
        Context context = getApplicationContext();
        // 0 means Play Services are available
        boolean checkPlayServices =  b_2.a().a(context) == 0;

        if (checkPlayServices) {
            Intent intent = new Intent(context, PushoRegistrationIntentService.class);
            context.startService(intent);
        } else {
            Log.e("PUSHO", "This device is not supported.");
        }

        if (Debug.debug) {
            d.a(
                this,
                new com.b.a.a_2()
            );
        }

        com.c.a.a_2.a_3 builder = new com.c.a.a_2.a_3();
        builder.b = false;

        String apiKeyFlurry = getResources().getString(R.string.FLURRY_API_KEY);

        com.c.a.a_2.a(
            com.c.a.a_2.a_3.a,
            builder.b,
            builder.c,
            builder.d,
            builder.e,
            builder.f,
            this,
            apiKeyFlurry
        );

        requestQueue = Volley.newRequestQueue(this);
        // instance is assigned last, so getInstance returns null until onCreate has finished.
        instance = this;
    }

    /**
     * Created on the first call and cached. The method is synchronized, so concurrent first calls
     * create only one tracker.
     */
    public final synchronized l getDefaultTracker() {
        if (tracker == null) {
            h analytics = h.a(this);
            tracker = analytics.b();
        }
        return tracker;
    }

    public static synchronized VolleyApplication getInstance() {
        return instance;
    }
}

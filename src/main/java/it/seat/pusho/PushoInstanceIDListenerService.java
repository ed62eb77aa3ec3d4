/*
 * Starts PushoRegistrationIntentService whenever the callback b() fires, so a token is fetched and
 * the device registered again.
 */
package it.seat.pusho;

import android.content.Intent;

import com.google.android.gms.iid.b_2;

public class PushoInstanceIDListenerService extends b_2 {
    @Override public final void b() {
        startService(new Intent(this, PushoRegistrationIntentService.class));
    }
}

/*
 * Falls back to the portal's app home page when the cookie-setting request fails. The error is
 * only logged, in debug builds, and the page is loaded through the static loader, tagged with the
 * activity's simple class name.
 */
package it.telberio.libero.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telberio.libero.config.Debug;
import it.telberio.libero.overlay.WebNavigationClient;

final class CookieErrorListener implements Response.ErrorListener {
    final MainActivity activity;

    CookieErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (Debug.debug) {
            Log.d(MainActivity.TAG, "Errore di risposta nella url che setta il cookie, chiamo url base");
        }
        WebNavigationClient.loadUrlOrShowOffline("http://www.portal.example/index_app.php?adv_pocket=yes", MainActivity.class.getSimpleName());
    }
}

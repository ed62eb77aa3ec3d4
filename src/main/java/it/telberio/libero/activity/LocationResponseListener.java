/*
 * Runs when the location request succeeds. It logs the body in debug builds, then clears the
 * activity's WebView cache, including disk files, and its back history before reloading the
 * portal's app home page through the static loader.
 */
package it.telberio.libero.activity;

import android.util.Log;

import com.android.volley.Response;

import it.telberio.libero.config.Debug;
import it.telberio.libero.overlay.WebNavigationClient;

final class LocationResponseListener implements Response.Listener<String> {

    final MainActivity activity;

    LocationResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        if (Debug.debug) {
            Log.d(MainActivity.TAG, "Location: " + response);
        }
        this.activity.webView.clearCache(true);
        this.activity.webView.clearHistory();
        WebNavigationClient.loadUrlOrShowOffline("http://www.portal.example/index_app.php?adv_pocket=yes", MainActivity.class.getSimpleName());
    }
}

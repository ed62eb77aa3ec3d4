package it.telberio.libero.activity;

import android.util.Log;

import com.a.a.p;

import it.telberio.libero.config.Debug;
import it.telberio.libero.overlay.WebNavigationClient;

final class LocationResponseListener implements p.b_2 {

    final MainActivity activity;

    LocationResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Object obj) {
        String response = (String) obj;
        if (Debug.debug) {
            Log.d(MainActivity.TAG, "Location: " + response);
        }
        this.activity.webView.clearCache(true);
        this.activity.webView.clearHistory();
        WebNavigationClient.loadUrlOrShowOffline("http://www.portal.example/index_app.php?adv_pocket=yes", MainActivity.class.getSimpleName());
    }
}

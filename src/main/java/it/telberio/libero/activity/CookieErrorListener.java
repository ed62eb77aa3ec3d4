package it.telberio.libero.activity;

import android.util.Log;

import com.a.a.p;

import it.telberio.libero.config.Debug;
import it.telberio.libero.overlay.WebNavigationClient;

final class CookieErrorListener implements p.a_2 {
    final MainActivity activity;

    CookieErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        if (Debug.debug) {
            Log.d(MainActivity.TAG, "Errore di risposta nella url che setta il cookie, chiamo url base");
        }
        WebNavigationClient.loadUrlOrShowOffline("http://www.portal.example/index_app.php?adv_pocket=yes", MainActivity.class.getSimpleName());
    }
}

/*
 * Runs when the user pulls the swipe container down. It wipes the WebView's cache and back
 * history, then reloads the portal's app home page through the static loader.
 */
package it.telberio.libero.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import it.telberio.libero.config.Debug;
import it.telberio.libero.overlay.WebNavigationClient;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MainActivity activity;

    RefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        if (Debug.debug) {
            Log.d(MainActivity.TAG, "onRefresh called from SwipeRefreshLayout -> http://www.portal.example/index_app.php?adv_pocket=yes");
        }
        // Passing true also removes cached disk files, so the reload fetches fresh content.
        // Clearing history keeps back navigation from returning to pages shown before the refresh.
        activity.webView.clearCache(true);
        activity.webView.clearHistory();
        WebNavigationClient.loadUrlOrShowOffline("http://www.portal.example/index_app.php?adv_pocket=yes", MainActivity.class.getSimpleName());
    }
}

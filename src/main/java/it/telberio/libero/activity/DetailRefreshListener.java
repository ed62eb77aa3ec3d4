/*
 * Reloads the detail page on pull-to-refresh by passing the owning DetailActivity's current URL to
 * WebNavigationClient's static loader.
 */
package it.telberio.libero.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import it.telberio.libero.config.Debug;
import it.telberio.libero.overlay.WebNavigationClient;

final class DetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final DetailActivity activity;

    DetailRefreshListener(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public final void onRefresh() {
        if (Debug.debug) Log.d(DetailActivity.TAG,"onRefresh called from SwipeRefreshLayout" +
                "  -> "+this.activity.detailUrl);
        // detailUrl is read at each refresh rather than at construction, so a URL changed after
        // this listener was attached is still the one reloaded.
        WebNavigationClient.loadUrlOrShowOffline(this.activity.detailUrl,DetailActivity.class.getSimpleName());
    }
}

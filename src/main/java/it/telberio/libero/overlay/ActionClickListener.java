package it.telberio.libero.overlay;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final String url;
    final String referer;

    ActionClickListener(String url, String referer) {
        this.url = url;
        this.referer = referer;
    }

    @Override
    public final void onClick(View v) {
        // Url and referer are fixed at construction, so every click reuses the same pair.
        WebNavigationClient.loadUrlOrShowOffline(url, referer);
    }
}

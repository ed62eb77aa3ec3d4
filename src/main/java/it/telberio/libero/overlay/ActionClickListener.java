package it.telberio.libero.overlay;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final String label;
    final String target;

    ActionClickListener(String label, String target) {
        this.label = label;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Label and target are fixed at construction, so every click reuses the same pair.
        WebNavigationClient.loadUrlOrShowOffline(label, target);
    }
}

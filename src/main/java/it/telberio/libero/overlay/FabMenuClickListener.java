/*
 * Toggles the floating action button menu of a WebNavigationClient, logging an analytics event
 * each time. A click either closes the group through the client or opens it by animating the main,
 * mail and home buttons and enabling the last two.
 */
package it.telberio.libero.overlay;

import android.util.Log;
import android.view.View;

import it.telberio.libero.config.Debug;
import it.telberio.libero.util.LiberoUtils;

final class FabMenuClickListener implements View.OnClickListener {
    final WebNavigationClient webClient;

    FabMenuClickListener(WebNavigationClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public final void onClick(View v) {
        // This flag is shared with closeFabGroup, which resets it to false, so successive clicks
        // alternate between opening and closing.
        if (webClient.fabMenuOpen) {
            LiberoUtils.sendActionEvent(webClient.tracker, "FAB|FAB_MENU_CLOSED");
            webClient.closeFabGroup();
            if (Debug.debug) {
                Log.d(WebNavigationClient.TAG, "close");
            }
        } else {
            LiberoUtils.sendActionEvent(webClient.tracker, "FAB|FAB_MENU_OPENED");
            // The buttons are static fields, so the ones animated belong to the most recently
            // built client.
            WebNavigationClient.mainFab.startAnimation(webClient.rotateForwardAnimation);
            WebNavigationClient.mailFab.startAnimation(webClient.fabOpenAnimation);
            WebNavigationClient.homeFab.startAnimation(webClient.fabOpenAnimation);
            WebNavigationClient.mailFab.setEnabled(true);
            WebNavigationClient.homeFab.setEnabled(true);
            webClient.fabMenuOpen = true;
            if (Debug.debug) {
                Log.d(WebNavigationClient.TAG, "open");
            }
        }
    }
}

package it.telberio.libero.overlay;

import android.util.Log;
import android.view.View;

import it.telberio.libero.config.Debug;
import it.telberio.libero.util.LiberoUtils;

/**
 * Toggles the FAB menu. Each toggle sends its analytics event before any animation starts.
 */
final class FabMenuClickListener implements View.OnClickListener {
    final WebNavigationClient webClient;

    FabMenuClickListener(WebNavigationClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public final void onClick(View v) {
        WebNavigationClient cWebClient = webClient;
        // Closing goes through closeFabGroup, so it matches the close done on navigation.
        if (cWebClient.fabMenuOpen) {
            LiberoUtils.sendActionEvent(cWebClient.tracker, "FAB|FAB_MENU_CLOSED");
            cWebClient.closeFabGroup();
            if (Debug.debug) {
                Log.d(WebNavigationClient.TAG, "close");
            }
        } else {
            LiberoUtils.sendActionEvent(cWebClient.tracker, "FAB|FAB_MENU_OPENED");
            WebNavigationClient.mainFab.startAnimation(cWebClient.rotateForwardAnimation);
            WebNavigationClient.mailFab.startAnimation(cWebClient.fabOpenAnimation);
            WebNavigationClient.homeFab.startAnimation(cWebClient.fabOpenAnimation);
            // Opening enables both secondary FABs, and closeFabGroup disables them again. Both
            // must therefore exist once the menu is wired.
            WebNavigationClient.mailFab.setEnabled(true);
            WebNavigationClient.homeFab.setEnabled(true);
            cWebClient.fabMenuOpen = true;
            if (Debug.debug) {
                Log.d(WebNavigationClient.TAG, "open");
            }
        }
    }
}

/*
 * Handles the home button of the FAB menu. It closes the menu and logs the click, then either
 * reloads the portal home page in the main screen or ends the current screen with a result.
 */
package it.telberio.libero.overlay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import it.telberio.libero.activity.DetailActivity;
import it.telberio.libero.activity.MainActivity;
import it.telberio.libero.config.Debug;
import it.telberio.libero.util.LiberoUtils;

final class HomeFabClickListener implements View.OnClickListener {
    final WebNavigationClient webClient;

    HomeFabClickListener(WebNavigationClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public final void onClick(View v) {
        webClient.closeFabGroup();
        LiberoUtils.sendActionEvent(webClient.tracker, "FAB|HOME_BUTTON_CLICKED");
        // Any other activity falls into the cast below, so only the main and detail screens can
        // reach this listener without a ClassCastException.
        if (WebNavigationClient.activity instanceof MainActivity) {
            WebNavigationClient.loadUrlOrShowOffline("http://www.portal.example/index_app.php?adv_pocket=yes",
                    WebNavigationClient.activity.getClass().getSimpleName());
        } else {
            if (Debug.debug) {
                Log.d(WebNavigationClient.TAG, "Chiudo l'activity");
            }

            // The child_activity extra, with value "detail", travels back with RESULT_OK to the
            // activity that started this screen for a result.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("child_activity", "detail");
            ((DetailActivity) WebNavigationClient.activity).setResult(Activity.RESULT_OK, resultIntent);

            // Stopping the load before finish keeps the WebView from firing further page callbacks
            // for a closing screen.
            WebNavigationClient.webView.stopLoading();
            ((DetailActivity) WebNavigationClient.activity).finish();
        }
    }
}

/*
 * Handles the mail button of the FAB menu. After closing the menu and logging the click, it
 * launches the mail app when its package is installed. Otherwise it opens the mobile mail site in
 * a Custom Tab, or starts the in-app MailActivity.
 */
package it.telberio.libero.overlay;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import it.telberio.libero.activity.MailActivity;
import it.telberio.libero.config.Debug;
import it.telberio.libero.customtabs.CustomTabsHelper;
import it.telberio.libero.util.LiberoUtils;
import it.telberio.libero.volley.VolleyApplication;

final class MailFabClickListener implements View.OnClickListener {
    final WebNavigationClient webClient;

    MailFabClickListener(WebNavigationClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public final void onClick(View v) {
        webClient.closeFabGroup();
        LiberoUtils.sendActionEvent(webClient.tracker, "FAB|MAIL_BUTTON_CLICKED");
        if (LiberoUtils.isPackageInstalled("it.telberio.mail", WebNavigationClient.activity.getBaseContext().getPackageManager())) {
            // The package name matches the one checked just above, so the launch intent targets
            // the app that was found installed.
            Intent launchClass = WebNavigationClient.activity.getPackageManager().getLaunchIntentForPackage("it.telberio.mail");
            WebNavigationClient.activity.startActivity(launchClass);
        } else {
            // The choice between a Custom Tab and MailActivity rests only on the
            // VolleyApplication.analyticsEnabled flag.
            if (VolleyApplication.analyticsEnabled) {
                if (Debug.debug) {
                    Log.d(WebNavigationClient.TAG, "Chrome Custom Tabs installati!");
                }
                CustomTabsHelper.openCustomTab(WebNavigationClient.activity, Uri.parse("https://m.libero.it/mail"));
            } else {
                if (Debug.debug) {
                    Log.d(WebNavigationClient.TAG, "Chrome Custom Tabs non installati!");
                }
                Intent intentDetail = new Intent(WebNavigationClient.activity, MailActivity.class);
                // The Referer extra is the simple class name of the current screen, for example
                // "MainActivity" when the button is pressed on the home screen.
                intentDetail.putExtra("Referer", WebNavigationClient.activity.getClass().getSimpleName());
                WebNavigationClient.activity.startActivity(intentDetail);
            }
        }
    }
}

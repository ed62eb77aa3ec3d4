/*
 * Robolectric tests of the first screen. With fine location already granted, MainActivity sets up
 * its action bar and loads the home URL with no-cache headers. It also logs a screen view for "HP"
 * under the Analytics tag.
 */
package it.telberio.libero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import it.telberio.libero.activity.MainActivity;
import it.telberio.libero.volley.VolleyApplication;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static final String HOME = "http://www.portal.example/index_app.php?adv_pocket=yes";

    @Test
    public void appStartsAndHomeScreenLoadsTheHomePage() {
        assertTrue(VolleyApplication.getInstance().requestQueue != null);
        // Without this grant MainActivity requests the permission first and loads no URL until it
        // gets an answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Work posted to the main looper during setup runs only when the looper is drained.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportActionBar() != null);
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        assertEquals(HOME, webView.getLastLoadedUrl());
        assertEquals(Map.of("Pragma", "no-cache", "Cache-Control", "no-cache"), webView.getLastAdditionalHttpHeaders());
    }

    @Test
    public void homeScreenSendsItsScreenView() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The hit is checked through the log, so the test depends on the Analytics tag and on the
        // "&cd" and "&t" keys appearing in one message.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.contains("&cd=HP") && log.msg.contains("&t=screenview")));
    }
}

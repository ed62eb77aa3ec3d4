/*
 * Tests of where each link tapped in a web page leads. tap() calls the WebView client's
 * shouldOverrideUrlLoading as the WebView would. The result, plus the last loaded URL or the next
 * started intent from the activity shadow, shows whether the app loaded the page, opened a screen,
 * or handed the link to another app.
 */
package it.telberio.libero.overlay;

import static it.telberio.libero.Devices.DETAIL;
import static it.telberio.libero.Devices.HOME;
import static it.telberio.libero.Devices.MAIL_APP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import it.telberio.libero.Devices;
import it.telberio.libero.R;
import it.telberio.libero.activity.DetailActivity;
import it.telberio.libero.activity.GenericWebViewActivity;
import it.telberio.libero.activity.MailActivity;
import it.telberio.libero.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    /**
     * True means the client handled the URL itself; false lets the WebView load it.
     */
    private static boolean tap(Activity activity, String url) {
        WebView webView = activity.findViewById(R.id.webview);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private static String lastLoaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }


    @Test
    public void homeScreenLinks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // A URL containing refresh_ce is consumed without loading anything.
        assertTrue(tap(activity, "http://www.portal.example/page?refresh_ce"));
        assertNull(lastLoaded(activity));
        assertFalse(tap(activity, HOME));

        // A detail link opens DetailActivity for a result, with the URL in detail_url_key.
        assertTrue(tap(activity, DETAIL));
        ShadowActivity.IntentForResult detail = shadow.getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(DETAIL, detail.intent.getStringExtra("detail_url_key"));

        // A share link with the encoded detail URL opens the generic web screen. It carries the
        // link, a title, and the name of the screen it came from.
        String share = "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(DETAIL);
        assertTrue(tap(activity, share));
        Intent generic = shadow.getNextStartedActivityForResult().intent;
        assertEquals(GenericWebViewActivity.class.getName(), generic.getComponent().getClassName());
        assertEquals(share, generic.getStringExtra("URL_KEY"));
        assertEquals("Facebook", generic.getStringExtra("TITLE_KEY"));
        assertEquals("MainActivity", generic.getStringExtra("REFERER"));

        // Once this package is installed, the share link opens a chooser around a send intent
        // whose text is the detail URL, instead of the generic screen.
        Devices.install("com.twitter.android");
        assertTrue(tap(activity, "https://twitter.com/intent/tweet?url=" + Uri.encode(DETAIL)));
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(DETAIL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Registers an activity in the given package with a VIEW filter for the scheme in the default
     * category, so intents with that scheme resolve to it.
     */
    private static void handle(String packageName, String scheme) {
        ComponentName handler = new ComponentName(packageName, packageName + ".View");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void servicesBoxAppLinkOpensTheMailAppElseTheStore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        String appLink = activity.getString(R.string.LIBERO_ELEMENTO_APP_BOX_SERVIZI);
        // With checkActivities on, starting an intent that no activity resolves throws, so only
        // the schemes registered through handle() can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handle("com.example.browser", "https");

        // With only an https handler present, the app link opens on the web.
        tap(activity, appLink);
        assertEquals("https", shadow.getNextStartedActivity().getData().getScheme());

        // Once a market handler exists, the store page for the mail app is opened instead.
        handle("com.android.vending", "market");
        tap(activity, appLink);
        assertEquals("market://details?id=it.telberio.mail", shadow.getNextStartedActivity().getDataString());

        // An installed mail app takes precedence over both the store and the web.
        Devices.install(MAIL_APP);
        tap(activity, appLink);
        assertEquals(MAIL_APP, shadow.getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void mobileMailLinkOpensTheMailScreenWithTheReferer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(activity, "http://m.portal.example/mail/inbox");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MailActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("MainActivity", mail.getStringExtra("Referer"));
    }

    @Test
    public void detailLinks() {
        DetailActivity activity = Devices.detail();
        ShadowActivity shadow = shadowOf(activity);
        // A portal link on a detail is loaded in place and becomes detailUrl, which a later pull
        // reloads.
        assertTrue(tap(activity, "http://www.portal.example/news/2"));
        assertEquals("http://www.portal.example/news/2", lastLoaded(activity));
        assertEquals("http://www.portal.example/news/2", activity.detailUrl);

        // The showcase entry link opens the mail screen with a fixed login URL, not the tapped
        // one, so the query is dropped.
        tap(activity, "http://mail.portal.example/vetrina/entra?from=detail");
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(MailActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("https://mail.portal.example/vetrina/login", mail.getStringExtra("mail_url_vetrina"));

        // The home URL closes the detail screen.
        tap(activity, HOME);
        assertTrue(activity.isFinishing());
    }
}

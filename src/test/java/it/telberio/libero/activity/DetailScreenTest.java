/*
 * Robolectric tests of the detail screen and the share screen. Devices.detail opens DetailActivity
 * on a fixed news URL; the tests then drive its WebView clients, menu, back key and floating
 * buttons directly. assertClosedAs checks how a screen closes. It must finish with RESULT_OK and a
 * child_activity extra naming it, "detail" or "share", which the home screen reads in
 * onActivityResult.
 */
package it.telberio.libero.activity;

import static it.telberio.libero.Devices.DETAIL;
import static it.telberio.libero.Devices.HOME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Map;

import it.telberio.libero.Devices;
import it.telberio.libero.R;
import it.telberio.libero.util.LiberoUtils;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    /**
     * All three checks are needed: finishing alone would not tell the caller which screen
     * returned.
     */
    private static void assertClosedAs(Activity activity, String child) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(child, shadowOf(activity).getResultIntent().getStringExtra("child_activity"));
    }

    @Test
    public void detailPageTitleMenuAndClose() {
        DetailActivity activity = Devices.detail();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals(DETAIL, shadowWebView.getLastLoadedUrl());
        // The detail load must carry the home page as Referer and no other header.
        assertEquals(Map.of("Referer", HOME), shadowWebView.getLastAdditionalHttpHeaders());

        View fab = activity.findViewById(R.id.fab_add);
        CookieManager.getInstance().setCookie(".portal.example", "vlocal_city=roma");
        CookieManager.getInstance().setCookie(".portal.example", "old_vlocal_city=napoli");
        // Two cookies are set first so the lookup after the page start must return roma, not the
        // napoli value of old_vlocal_city, whose trimmed entry does not start with "vlocal_city=".
        shadowWebView.getWebViewClient().onPageStarted(webView, DETAIL, null);
        // While a page loads the add button is hidden.
        assertEquals(View.INVISIBLE, fab.getVisibility());
        assertEquals("roma", LiberoUtils.getCookieValue(".partnerportal.example", "vlocal_city="));
        activity.getSupportActionBar().setTitle(activity.getString(R.string.toolbar_loading));
        // With the loading title shown, the menu must not be prepared.
        assertFalse(activity.onPrepareOptionsMenu(new RoboMenu()));

        // Receiving the page title replaces the loading title, shows the add button again and lets
        // the menu be prepared.
        shadowWebView.getWebChromeClient().onReceivedTitle(webView, "Notizia");
        assertEquals("Notizia", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertTrue(activity.onPrepareOptionsMenu(new RoboMenu()));

        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.action_browser);
        // The browser item opens the detail URL itself.
        assertEquals(DETAIL, shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_share);
        // The share item starts a chooser, so the text is read from the ACTION_SEND intent inside
        // it.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(DETAIL, send.getStringExtra(Intent.EXTRA_TEXT));
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu icons are read only after the main looper is drained, and the share
        // icon must then carry a colour filter.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(toolbar.getMenu().findItem(R.id.action_share).getIcon().getColorFilter());

        assertTrue(toolbar.showOverflowMenu());
        // Opening the overflow must log the more-button event under the AnalyticsAgent tag.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsAgent").stream()
                .anyMatch(log -> log.msg.contains("TOOLBAR|MORE_BUTTON_CLICKED")));

        // The up button closes the detail like the other exits, reporting "detail".
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertClosedAs(activity, "detail");
    }

    @Test
    public void backGoesBackUntilTheBlankPageThenCloses() {
        DetailActivity activity = Devices.detail();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        // With two entries and back allowed, one back press must call goBack once, set detailUrl
        // to the previous entry and keep the screen open.
        webView.pushEntryToHistory(DETAIL);
        webView.pushEntryToHistory("http://www.portal.example/news/2");
        webView.setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, webView.getGoBackInvocations());
        assertEquals(DETAIL, activity.detailUrl);
        assertFalse(activity.isFinishing());

        DetailActivity first = Devices.detail();
        ShadowWebView firstWebView = shadowOf((WebView) first.findViewById(R.id.webview));
        // Here the previous entry is about:blank, so going back would show a blank page; the back
        // key must close the screen instead.
        firstWebView.pushEntryToHistory("about:blank");
        firstWebView.pushEntryToHistory(DETAIL);
        firstWebView.setCanGoBack(true);
        first.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertClosedAs(first, "detail");

        // A single entry with back not allowed also closes the screen.
        DetailActivity onlyPage = Devices.detail();
        shadowOf((WebView) onlyPage.findViewById(R.id.webview)).pushEntryToHistory(DETAIL);
        onlyPage.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertClosedAs(onlyPage, "detail");
    }

    @Test
    public void floatingMenuOpensDimsAndClosesAndItsHomeButtonClosesTheDetail() {
        DetailActivity activity = Devices.detail();
        View overlay = activity.findViewById(R.id.frame_layout);
        View home = activity.findViewById(R.id.fab_home);
        activity.findViewById(R.id.fab_add).performClick();
        // The open animation needs time to run, so the looper is advanced by 100 ms before the
        // buttons and overlay are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(home.isEnabled());
        assertTrue(activity.findViewById(R.id.fab_mail).isEnabled());
        // The open menu dims the screen with an overlay alpha of 180 out of 255.
        assertEquals(180, overlay.getBackground().getAlpha());

        long now = SystemClock.uptimeMillis();
        // A touch anywhere on the overlay closes the menu, disabling its buttons and clearing the
        // dimming back to alpha 0.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(home.isEnabled());
        assertEquals(0, overlay.getBackground().getAlpha());

        // The home button must close the detail after the menu has been opened and closed once.
        home.performClick();
        assertClosedAs(activity, "detail");
    }

    @Test
    public void floatingMailButtonOpensTheMailScreen() {
        DetailActivity activity = Devices.detail();
        activity.findViewById(R.id.fab_mail).performClick();
        assertEquals(MailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareScreenShowsItsTitleLoadsItsUrlAndClosesOnBack() {
        // The share screen takes its URL, title and referer from the extras; with no history in
        // its WebView, back closes it as "share".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericWebViewActivity.class)
                .putExtra("URL_KEY", "https://www.facebook.com/sharer/sharer.php?u=x")
                .putExtra("TITLE_KEY", "Facebook").putExtra("REFERER", "MainActivity");
        GenericWebViewActivity activity = Robolectric.buildActivity(GenericWebViewActivity.class, intent).setup().get();
        assertEquals("Facebook", activity.getSupportActionBar().getTitle());
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=x",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertClosedAs(activity, "share");
    }
}

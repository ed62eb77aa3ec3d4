/*
 * Tests of the pull-to-refresh container on the home and detail screens. pull() feeds a vertical
 * drag gesture to CustomSwipeToRefresh and ends the spinner's animation by hand. The tests then
 * check which URL the WebView reloads. They also check that diagonal drags and a scrolled page do
 * not start a refresh.
 */
package it.telberio.libero.activity;

import static it.telberio.libero.Devices.HOME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import it.telberio.libero.Devices;
import it.telberio.libero.R;
import it.telberio.libero.custom.CustomSwipeToRefresh;

@RunWith(RobolectricTestRunner.class)
public class SwipeTest {
    /**
     * A single-pointer event whose down time and event time are both the current uptime, with
     * metaState 0.
     */
    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /**
     * Sends down at (10,10), a move halfway, a move to the full distance, and up there. With dy
     * 300 the y values are 10, 160, 310 and 310, so the layout sees a drag that builds up before
     * the finger lifts.
     */
    private static void pull(CustomSwipeToRefresh swipe, float dx, float dy) {
        swipe.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        swipe.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10 + dx / 2, 10 + dy / 2));
        swipe.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy));
        swipe.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10 + dx, 10 + dy));
        // The layout calls its listener when the spinner's move to its place ends. Robolectric
        // draws no frames, so that end is given here.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View child = swipe.getChildAt(i);
            // Only children with an animation attached get onAnimationEnd. It is called through
            // reflection because View does not expose it publicly.
            if (child.getAnimation() != null) {
                ReflectionHelpers.callInstanceMethod(child, "onAnimationEnd");
            }
        }
    }

    @Test
    public void pullDownOnTheHomeScreenReloadsTheHomePage() {
        // A pull on the home screen clears the cache and the history and reloads the home URL.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomSwipeToRefresh swipe = activity.findViewById(R.id.swipe_container);
        WebView webView = activity.findViewById(R.id.webview);
        pull(swipe, 0, 300);
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertTrue(shadowOf(webView).wasClearHistoryCalled());

        // the page start stops the refreshing indicator
        assertTrue(swipe.isRefreshing());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, HOME, null);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void pullDownOnTheHomeScreenBackFromADetailReloadsTheHomePage() {
        // The home screen opens a detail through the DETAIL link, and the captured intent builds
        // the DetailActivity. Back finishes the detail. The lifecycles then step in device order:
        // detail paused, home restarted and resumed, detail stopped and destroyed.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        WebView webView = home.get().findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, Devices.DETAIL);
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, open).setup();
        detail.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.get().isFinishing());
        detail.pause();
        home.restart().resume();
        detail.stop().destroy();

        // Loading about:blank first means HOME can only become the last loaded URL again if the
        // pull, made after returning from the detail, reloads it.
        webView.loadUrl("about:blank");
        pull(home.get().findViewById(R.id.swipe_container), 0, 300);
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pullDownOnADetailReloadsItsUrl() {
        // A pull on a detail reloads that detail's own URL, not the home page.
        DetailActivity activity = Devices.detail();
        WebView webView = activity.findViewById(R.id.webview);
        webView.loadUrl("about:blank");
        pull(activity.findViewById(R.id.swipe_container), 0, 300);
        assertEquals(Devices.DETAIL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void horizontalMovesAndScrolledPagesAreLeftToThePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomSwipeToRefresh swipe = activity.findViewById(R.id.swipe_container);
        WebView webView = activity.findViewById(R.id.webview);
        // A move of 300 right and 300 down, no more vertical than horizontal, is not intercepted,
        // so the page keeps the gesture.
        swipe.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        assertFalse(swipe.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 310, 310)));

        // the window reports scrolls to the view tree when it draws
        webView.scrollTo(0, 200);
        ReflectionHelpers.callInstanceMethod(swipe.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertFalse(swipe.isEnabled());
        pull(swipe, 0, 300);
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());
        // Scrolling back to the top and reporting it enables the container again.
        webView.scrollTo(0, 0);
        ReflectionHelpers.callInstanceMethod(swipe.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertTrue(swipe.isEnabled());
    }
}

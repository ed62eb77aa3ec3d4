/*
 * Enables pull-to-refresh only while the activity's WebView is scrolled to the very top. Below the
 * top, a downward drag scrolls the page instead of starting a refresh.
 */
package it.telberio.libero.activity;

import android.view.ViewTreeObserver;

final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final MainActivity activity;

    ScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChanged() {
        if (activity.webView.getScrollY() == 0) {
            activity.swipeContainer.setEnabled(true);
        } else {
            activity.swipeContainer.setEnabled(false);
        }
    }
}

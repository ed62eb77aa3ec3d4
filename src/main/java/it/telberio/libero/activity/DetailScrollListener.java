/*
 * Lets pull-to-refresh work in DetailActivity only while its WebView is scrolled to the very top.
 */
package it.telberio.libero.activity;

import android.view.ViewTreeObserver;

final class DetailScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final DetailActivity activity;

    DetailScrollListener(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public final void onScrollChanged() {
        // Any scroll offset above zero disables the swipe container, so dragging down mid-page
        // scrolls the content instead of refreshing.
        if (this.activity.webView.getScrollY()==0){
            this.activity.swipeContainer.setEnabled(true);
        }
        else
            this.activity.swipeContainer.setEnabled(false);

    }
}

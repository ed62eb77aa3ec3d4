/*
 * Robolectric shadow for WebView whose back/forward list is a wrapper around the one ShadowWebView
 * produces. Every wrapper method delegates to that list except the index lookup.
 */
package it.telberio.libero;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's WebView with the framework's back/forward list: an index outside the list answers
 * null, where Robolectric's own list throws. Registered for every run in robolectric.properties.
 */
@Implements(WebView.class)
public class FrameworkWebViewShadow extends ShadowWebView {
    /**
     * Each call wraps a fresh copy from ShadowWebView, so the history seen is current at the time
     * of the call.
     */
    @Implementation
    @Override
    protected WebBackForwardList copyBackForwardList() {
        return framework(super.copyBackForwardList());
    }

    private static WebBackForwardList framework(WebBackForwardList list) {
        return new WebBackForwardList() {
            @Override
            public WebHistoryItem getCurrentItem() {
                return list.getCurrentItem();
            }

            @Override
            public int getCurrentIndex() {
                return list.getCurrentIndex();
            }

            @Override
            public WebHistoryItem getItemAtIndex(int index) {
                // With a list of size 2, index -1 or 2 gives null, and only 0 and 1 reach the
                // wrapped list.
                return index < 0 || index >= list.getSize() ? null : list.getItemAtIndex(index);
            }

            @Override
            public int getSize() {
                return list.getSize();
            }

            @Override
            protected WebBackForwardList clone() {
                // The clone wraps the same underlying list rather than copying it.
                return framework(list);
            }
        };
    }
}

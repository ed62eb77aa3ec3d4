/*
 * Robolectric tests of the offline path of WebNavigationClient. The @Before method marks the
 * active Wi-Fi network as disconnected before any activity is built, so each screen starts
 * offline. In that state it loads about:blank, shows the no-internet image and shows a Snackbar
 * with a retry action. online() swaps in a connected network so the retry can load, and bars()
 * collects the Snackbar layouts placed in a coordinator.
 */
package it.telberio.libero.overlay;

import static it.telberio.libero.Devices.HOME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import it.telberio.libero.Devices;
import it.telberio.libero.R;
import it.telberio.libero.activity.DetailActivity;
import it.telberio.libero.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private ConnectivityManager connectivity;

    @Before
    public void offline() {
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the network type, subtype 0, isAvailable true, and
        // the coarse state.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    private void online() {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Only direct children of the coordinator are checked, so a bar nested deeper would not be
     * counted.
     */
    private static List<Snackbar.Layout> bars(View coordinator) {
        List<Snackbar.Layout> bars = new ArrayList<>();
        ViewGroup group = (ViewGroup) coordinator;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof Snackbar.Layout) {
                bars.add((Snackbar.Layout) group.getChildAt(i));
            }
        }
        return bars;
    }

    @Test
    public void offlineShowsTheImageAndTheBarWhoseRetryLoadsTheSameUrl() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View coordinator = activity.findViewById(R.id.coordinator_main);
        WebView webView = activity.findViewById(R.id.webview);
        // Started offline, the screen shows the image and gives the WebView about:blank instead of
        // the home URL.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_noInternet).getVisibility());
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        List<Snackbar.Layout> bars = bars(coordinator);
        assertEquals(1, bars.size());
        assertEquals("Connessione ad internet assente", ((TextView) bars.get(0).getChildAt(0)).getText().toString());
        TextView retry = bars.get(0).getActionView();
        assertEquals("RIPROVA", retry.getText().toString());

        // Going online before the click lets the retry take the loading path for the same home
        // URL.
        online();
        retry.performClick();
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        // The retry loads with no-cache headers. Afterwards the image is GONE and the bar has been
        // dismissed.
        assertEquals(Map.of("Pragma", "no-cache", "Cache-Control", "no-cache"),
                shadowOf(webView).getLastAdditionalHttpHeaders());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_noInternet).getVisibility());
        assertEquals(0, bars(coordinator).size());
    }

    @Test
    public void aSecondOfflineCallReplacesTheShownBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View coordinator = activity.findViewById(R.id.coordinator_main);
        Snackbar.Layout first = bars(coordinator).get(0);
        // A second offline load, named by screen "MainActivity", puts a new bar in place of the
        // shown one, so the count stays at 1.
        WebNavigationClient.loadUrlOrShowOffline("http://www.portal.example/other", "MainActivity");
        assertEquals(1, bars(coordinator).size());
        assertNotSame(first, bars(coordinator).get(0));
    }

    @Test
    public void offlineDetailHidesTheMainButton() {
        // An offline detail hides and disables its floating button and shows its bar in the detail
        // coordinator.
        DetailActivity activity = Devices.detail();
        View fab = activity.findViewById(R.id.fab_add);
        assertEquals(View.INVISIBLE, fab.getVisibility());
        assertFalse(fab.isEnabled());
        assertEquals(1, bars(activity.findViewById(R.id.coordinator_detail)).size());
    }
}

/*
 * Robolectric tests of how the home screen turns the device location into a city cookie. Each test
 * starts a local GeoServer on a free port, publishes its address through geo.server, clears it
 * afterwards and enables the network provider. startWithPermission grants fine location, builds
 * MainActivity and drains the main looper. Geo server answers come from other threads, so those
 * tests wait with Devices.idleUntil. The cases cover a denied permission with and without a
 * rationale, new, repeated and failing locations, and a missing last known location.
 */
package it.telberio.libero.activity;

import static it.telberio.libero.Devices.HOME;
import static it.telberio.libero.Devices.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowWebView;

import it.telberio.libero.Devices;
import it.telberio.libero.R;
import it.telberio.libero.util.LiberoUtils;
import standin.server.GeoServer;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private GeoServer geoServer;
    private Application app;
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        geoServer = new GeoServer(0);
        System.setProperty("geo.server", "http://127.0.0.1:" + geoServer.port());
        app = RuntimeEnvironment.getApplication();
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        geoServer.stop();
        System.clearProperty("geo.server");
    }

    private MainActivity startWithPermission() {
        // The grant comes before the build so MainActivity finds the permission already held and
        // asks for no dialog.
        shadowOf(app).grantPermissions(LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ShadowWebView webView(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    @Test
    public void deniedPermissionWithRationaleOpensTheDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the grant, MainActivity requests fine location with request code 0 and loads no
        // URL until the answer arrives.
        assertEquals(LOCATION[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(webView(activity).getLastLoadedUrl());

        // A rationale to show turns the denied result into the NoLocationDialogFragment dialog
        // instead of the home page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        activity.onRequestPermissionsResult(0, LOCATION, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("NoLocationDialogFragment"));

        // "retry" asks again, "sure" loads the home page
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        // The negative button must issue a new permission request, seen as a different request
        // object.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        // The click dismissed the dialog, so it is shown again before its positive button is
        // pressed.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HOME, webView(activity).getLastLoadedUrl());
    }

    @Test
    public void deniedPermissionWithoutRationaleLoadsTheHomePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a rationale the denied result loads the home page at once, with no looper drain
        // and no dialog.
        activity.onRequestPermissionsResult(0, LOCATION, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(HOME, webView(activity).getLastLoadedUrl());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void changedLocationReachesTheGeoServerAndItsCityCookieThePortalDomain() throws Exception {
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(41.90, 12.49));
        MainActivity activity = startWithPermission();
        // The cookie appears only after the geo server answers, so the looper is run until it
        // holds; the partner domain must then carry the same city, and the latitude is stored as
        // its long bits.
        Devices.idleUntil(() -> "roma".equals(LiberoUtils.getCookieValue(".portal.example", "vlocal_city=")));
        assertEquals("roma", LiberoUtils.getCookieValue(".partnerportal.example", "vlocal_city="));
        assertEquals(HOME, webView(activity).getLastLoadedUrl());
        assertEquals(Double.doubleToLongBits(41.90), PreferenceManager.getDefaultSharedPreferences(app)
                .getLong(app.getString(R.string.prefs_latitude_key), 0));

        // a later update from another place is sent too, and then the updates stop
        locations.simulateLocation(at(45.46, 9.19));
        Devices.idleUntil(() -> "milano".equals(LiberoUtils.getCookieValue(".portal.example", "vlocal_city=")));
        // After the second update is sent, no location listener may remain registered.
        assertTrue(locations.getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void comingBackToTheHomeScreenAsksForTheLocationAgain() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The new last known location is set while the screen is stopped, so only the restart and
        // resume can make it ask again and reach milano.
        home.pause().stop();
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(45.46, 9.19));
        home.restart().resume();
        Devices.idleUntil(() -> "milano".equals(LiberoUtils.getCookieValue(".portal.example", "vlocal_city=")));
    }

    @Test
    public void sameLocationDoesNotCallTheGeoServer() {
        // The device position differs from the stored one by 0.00003 degrees on each axis, and
        // that must count as the same place.
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(41.90005, 12.49005));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong(app.getString(R.string.prefs_latitude_key), Double.doubleToLongBits(41.90002))
                .putLong(app.getString(R.string.prefs_longitude_key), Double.doubleToLongBits(12.49002))
                .commit();
        MainActivity activity = startWithPermission();
        assertEquals(HOME, webView(activity).getLastLoadedUrl());
        assertEquals(Double.doubleToLongBits(41.90002), PreferenceManager.getDefaultSharedPreferences(app)
                .getLong(app.getString(R.string.prefs_latitude_key), 0));
        // No geo server call means the city cookie is never set, so the lookup returns null rather
        // than "".
        assertNull(LiberoUtils.getCookieValue(".portal.example", "vlocal_city="));

        // an update from the same place stops the updates and is not sent either
        locations.simulateLocation(at(41.90003, 12.49003));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locations.getRequestLocationUpdateListeners().isEmpty());
        assertEquals(Double.doubleToLongBits(41.90002), PreferenceManager.getDefaultSharedPreferences(app)
                .getLong(app.getString(R.string.prefs_latitude_key), 0));
    }

    @Test
    public void noLastKnownLocationClearsTheCityCookie() {
        // Without a last known location the roma cookie must become "vlocal_city=" with no value,
        // which getCookieValue returns as "".
        android.webkit.CookieManager.getInstance().setCookie(".portal.example", "vlocal_city=roma");
        MainActivity activity = startWithPermission();
        assertEquals("", LiberoUtils.getCookieValue(".portal.example", "vlocal_city="));
        assertEquals(HOME, webView(activity).getLastLoadedUrl());
    }

    @Test
    public void geoServerErrorReloadsTheHomePage() throws Exception {
        MainActivity activity = startWithPermission();
        ((WebView) activity.findViewById(R.id.webview)).loadUrl("about:blank");
        // about:blank was loaded just before so that finding HOME again proves a reload; the NaN
        // latitude is the update that must end in the geo server error path, which also empties
        // the city cookie.
        locations.simulateLocation(at(Double.NaN, 12.49));
        Devices.idleUntil(() -> HOME.equals(webView(activity).getLastLoadedUrl()));
        assertEquals("", LiberoUtils.getCookieValue(".portal.example", "vlocal_city="));
    }
}

/*
 * The single test follows the app from launch to a settled screen. It builds the launcher activity
 * and answers its last permission request as granted. It then runs each started IntentService to
 * completion on the test thread. When a location was given, it waits a bounded time for the city
 * cookie. Finally it dumps the toolbar, the WebView request, the visible views, the cookie and the
 * push state, and draws the decor view into a PNG.
 */
package it.telberio.libero.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;

import it.telberio.libero.Devices;
import it.telberio.libero.R;
import it.telberio.libero.util.LiberoUtils;
import it.telberio.libero.volley.VolleyApplication;

/**
 * Starts the app in Robolectric as a device would: the Application of the manifest on a device
 * with Play services and an ANDROID_ID, then the launcher activity of the package's launcher
 * intent, the location permission granted when asked, then the services that the app started.
 * With -Dlocation=LAT,LON the network provider is on with that last known location.
 * Prints what the screen shows, the portal's city cookie and the registered push device, and
 * saves target/screenshot.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApp.ReadyDevice.class)
public class StartApp {
    /** The manifest's Application on the device that it expects: Play services and an ANDROID_ID. */
    public static class ReadyDevice extends VolleyApplication {
        /**
         * Play services and the ANDROID_ID are set before super.onCreate so that anything the app
         * reads during its own onCreate already sees them.
         */
        @Override
        public void onCreate() {
            Devices.install("com.google.android.gms");
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        // App logs go to stdout, so they interleave with the printed report.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The property is "LAT,LON", for example "45.5,9.2" giving 45.5 and 9.2. A value without a
        // comma throws ArrayIndexOutOfBoundsException, and a non-number throws
        // NumberFormatException.
        String at = System.getProperty("location");
        if (at != null) {
            ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
            locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Devices.at(
                    Double.parseDouble(at.split(",")[0]), Double.parseDouble(at.split(",")[1])));
        }
        // The launcher class is loaded by name from the package's launch intent, so the test
        // follows the manifest rather than naming an activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Whatever the activity asked for last is granted both in the shadow and through the
        // callback, with request code 0.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        activity.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // Services are taken one at a time and each is handled once, synchronously. A service
        // started while another is handled joins the queue, and the loop ends when none are left.
        // asSubclass throws if a started service is not an IntentService.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends IntentService> type =
                    Class.forName(service.getComponent().getClassName()).asSubclass(IntentService.class);
            Robolectric.buildIntentService(type, service).create().handleIntent().destroy();
        }
        // The wait only runs with a location. It idles the looper and sleeps 20 ms per round until
        // the cookie appears or 5000 ms pass, which is at most about 250 rounds.
        long deadline = System.currentTimeMillis() + 5000;
        while (at != null && TextUtils.isEmpty(cityCookie()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs any work still posted before the report is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== screen: " + activity.getClass().getSimpleName());
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        // The title counts as shown only if the DISPLAY_SHOW_TITLE bit is set in the display
        // options.
        System.out.println("toolbar title: " + actionBar.getTitle()
                + " (shown: " + ((actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0) + ")");
        ShadowWebView webView = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview));
        System.out.println("web view asked for: " + webView.getLastLoadedUrl());
        System.out.println("with headers: " + webView.getLastAdditionalHttpHeaders());
        printVisible(activity.getWindow().getDecorView(), "");
        System.out.println("city cookie of .portal.example: " + cityCookie());
        // When no push device was stored, the messages logged under the PUSHO tag are printed in
        // its place.
        String device = PreferenceManager.getDefaultSharedPreferences(app).getString("PROP_PUSHO_DEVICE", null);
        System.out.println("push device stored: " + (device != null ? device
                : "none; push log: " + ShadowLog.getLogsForTag("PUSHO").stream().map(log -> log.msg).toList()));

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Native graphics mode lets draw()
        // produce real pixels, and the target directory must already exist for the file to be
        // written.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private static String cityCookie() {
        // The value of the vlocal_city cookie for the .portal.example domain, read through
        // LiberoUtils.
        return LiberoUtils.getCookieValue(".portal.example", "vlocal_city=");
    }

    /**
     * Walks the view tree depth first, indenting two spaces per level. A view that is not VISIBLE
     * is skipped together with its whole subtree.
     */
    private static void printVisible(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's own resource range, are named. For example
        // 0x7f0a0012 >>> 24 is 0x7f. Framework and generated ids are left blank.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither a name nor text are not printed, but their children are still visited
        // one level deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text
                    + " [" + view.getWidth() + "x" + view.getHeight() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printVisible(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

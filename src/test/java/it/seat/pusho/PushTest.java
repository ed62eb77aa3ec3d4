/*
 * Robolectric tests of push registration, token refresh, push notifications and the Device JSON
 * form. Each test starts a local PushServer on a free port, exposes its address through the
 * pusho.server property and stops it afterwards. register() runs the registration intent service
 * synchronously on the test thread. failed() reports whether any PUSHO log line starts with
 * "Failed", which is how the tests see a call that could not reach the server.
 */
package it.seat.pusho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import it.seat.pusho.model.Device;
import it.seat.pusho.model.PushoClient;
import it.telberio.libero.Devices;
import standin.server.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Devices are looked up on the server under this key, so it must be the key the registration
     * service sends.
     */
    static final String APP_KEY = "portal-app-key";
    private PushServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, read back with port(); the property is set
        // before any registration runs and cleared in tearDown so no other test inherits it.
        server = new PushServer(0);
        System.setProperty("pusho.server", "http://127.0.0.1:" + server.port());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("pusho.server");
    }

    private void register() {
        // handleIntent runs the service's work at once on this thread, so the assertions that
        // follow see its results without waiting.
        Robolectric.buildIntentService(PushoRegistrationIntentService.class,
                new Intent(app, PushoRegistrationIntentService.class)).create().handleIntent();
    }

    private boolean failed() {
        // A failure logged under another tag or wording would pass unnoticed here.
        return ShadowLog.getLogsForTag("PUSHO").stream().anyMatch(log -> log.msg.startsWith("Failed"));
    }

    @Test
    public void appStartRegistersTheDeviceOnceAndSubscribesItsToken() {
        // The message comes from the application start Robolectric performs before the test, when
        // no Play services package is installed; installing it and calling onCreate again must
        // start the registration service.
        assertTrue(ShadowLog.getLogsForTag("PUSHO").stream()
                .anyMatch(log -> log.msg.equals("This device is not supported.")));
        Devices.install("com.google.android.gms");
        app.onCreate();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushoRegistrationIntentService.class.getName(), started.getComponent().getClassName());

        // The ANDROID_ID becomes the device id, which is the key used to fetch the device from the
        // server.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        register();
        JsonObject device = server.device(APP_KEY, "device-1");
        // The token stored locally under PROP_PUSHO_DEVICE must equal the one the server recorded.
        assertEquals(device.get("token").getAsString(),
                Device.fromJson(PreferenceManager.getDefaultSharedPreferences(app).getString("PROP_PUSHO_DEVICE", null)).getToken());
        // A key ending in "|/topics/global" in the instance-id preferences shows the token was
        // subscribed to the global topic.
        assertTrue(app.getSharedPreferences("stand-in.instance-id", Context.MODE_PRIVATE).getAll().keySet()
                .stream().anyMatch(key -> key.endsWith("|/topics/global")));
        assertFalse(failed());

        // the unchanged device is not sent again: the stopped server is not asked
        server.stop();
        // Had the second registration contacted the stopped server, a "Failed" line would have
        // been logged.
        register();
        assertFalse(failed());
    }

    @Test
    public void refusedRegistrationStoresNothing() {
        // This test neither installs the Play services package nor sets ANDROID_ID, and the
        // registration must then store no device and log no failure.
        register();
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("PROP_PUSHO_DEVICE", null));
        assertFalse(failed());
    }

    @Test
    public void tokenRefreshStartsTheRegistrationAgain() {
        // A token refresh must start the registration service again.
        Robolectric.buildService(PushoInstanceIDListenerService.class).create().startCommand(0, 1);
        assertEquals(PushoRegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pushMessagePostsTheNotificationWhichTheNextReplaces() {
        // An empty action makes the notification open the launcher activity, as the assertions on
        // MAIN and LAUNCHER check.
        Intent message = new Intent().putExtra("message", "Nuove notizie").putExtra("action", "");
        Robolectric.buildService(PushoGcmListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(1001);
        assertEquals("Portale", shadowOf(notification).getContentTitle().toString());
        assertEquals("Nuove notizie", shadowOf(notification).getContentText().toString());
        assertEquals(it.seat.pusho.R.drawable.pusho_notification_icon, notification.getSmallIcon().getResId());
        assertEquals(app.getColor(it.seat.pusho.R.color.pusho_notification_color), notification.color);
        assertEquals(Notification.DEFAULT_ALL, notification.defaults);
        assertTrue((notification.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_MAIN, open.getAction());
        assertTrue(open.hasCategory(Intent.CATEGORY_LAUNCHER));

        // The same intent is sent again with a URL action; one notification remaining under id
        // 1001 shows the second replaced the first, now opening that URL.
        message.putExtra("action", "http://www.portal.example/news/1");
        Robolectric.buildService(PushoGcmListenerService.class, message).create().startCommand(0, 2);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("http://www.portal.example/news/1",
                shadowOf(shadowOf(manager).getNotification(1001).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void propertiesAreSetOnTheStoredDevice() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
        // Device.create takes the ANDROID_ID set above, so the server stores this device as
        // device-2.
        Device device = Device.create(app, "token-2");
        PushoClient client = new PushoClient();
        assertTrue(client.register(APP_KEY, device));
        assertTrue(client.addProperty(APP_KEY, device, "city", "roma"));
        assertEquals("roma", server.device(APP_KEY, "device-2").getAsJsonObject("properties").get("city").getAsString());
    }

    @Test
    public void deviceJsonRoundTrips() {
        Device device = Device.create(app, "token-3");
        device.setAppVersion("1.0");
        // Equality must survive the round trip, while null serialises as "null" and parses back to
        // null.
        assertEquals(device, Device.fromJson(Device.toJson(device)));
        assertEquals("null", Device.toJson(null));
        assertNull(Device.fromJson(null));
    }
}

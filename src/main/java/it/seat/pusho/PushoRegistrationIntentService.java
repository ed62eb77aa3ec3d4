/*
 * Registers this installation with the push server and subscribes it to topics. onCreate copies
 * the app id and key from the service's meta-data into default shared preferences. onHandleIntent
 * then runs on the worker thread for each start request. It reads both values back, fetches a
 * token, registers the device only when it differs from the one stored under PROP_PUSHO_DEVICE,
 * and subscribes the token to every entry in topics.
 */
package it.seat.pusho;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.d;

import it.seat.pusho.model.Device;
import it.seat.pusho.model.PushoClient;

public class PushoRegistrationIntentService extends IntentService {
    /**
     * Each name is prefixed with "/topics/", so "global" becomes "/topics/global".
     */
    private static final String topics[] = { "global" };
    /**
     * Created on first use and reused for later intents while this service instance lives.
     */
    private PushoClient client;

    public PushoRegistrationIntentService() { super("PUSHO"); }

    @Override public void onCreate() {
        super.onCreate();
        try {
            ComponentName cn = new ComponentName(
                PushoRegistrationIntentService.this,
                PushoRegistrationIntentService.class
            );

            ServiceInfo serviceInfo = getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);
            String appId = serviceInfo.metaData.getString("it.seat.pusho.app_id");
            String appKey = serviceInfo.metaData.getString("it.seat.pusho.api_key");

            // apply updates the in-memory preferences at once, so onHandleIntent sees both values.
            // A key missing from the meta-data gives null, and putString with null removes the
            // entry, which later leads to the "AppKey not found" log.
            SharedPreferences.Editor spEdit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            spEdit.putString("PROP_PUSHO_APP_KEY", appKey);
            spEdit.apply();
            SharedPreferences.Editor speEdit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            speEdit.putString("PROP_PUSHO_APP_ID", appId);
            speEdit.apply();
        } catch (PackageManager.NameNotFoundException e) {
            // A failure here, including a missing meta-data bundle, aborts service creation
            // instead of running without credentials.
            throw new RuntimeException("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            throw new RuntimeException("Failed to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override public void onDestroy() { super.onDestroy(); }

    @Override public IBinder onBind(Intent intent) { return super.onBind(intent); }

    @Override protected void onHandleIntent(Intent intent) {
        try {
            com.google.android.gms.iid.a_2 instanceID = com.google.android.gms.iid.a_2.c(this);
            String appId = PreferenceManager.getDefaultSharedPreferences(this).getString("PROP_PUSHO_APP_ID", null);
            String token = instanceID.a(appId, "GCM", null);
            Device device = Device.create(this, token);
            String deviceString = PreferenceManager.getDefaultSharedPreferences(this).getString("PROP_PUSHO_DEVICE", null);
            Device oldDevice = null;
            if (deviceString != null) {
                oldDevice = Device.fromJson(deviceString);
            }
            // On the first run nothing is stored, so registration is attempted. After that, only a
            // changed token, OS codename or ANDROID_ID triggers it.
            if (oldDevice == null || !oldDevice.equals(device)) {
                String appKey = PreferenceManager.getDefaultSharedPreferences(this).getString("PROP_PUSHO_APP_KEY", null);
                if (appKey != null) {
                    if (client == null) {
                        client = new PushoClient();
                    }
                    // The device is saved only after a successful response, so a failed attempt
                    // leaves the old value in place and is retried on the next intent.
                    if (client.register(appKey, device)) {
                        PreferenceManager.getDefaultSharedPreferences(this).edit()
                                .putString("PROP_PUSHO_DEVICE", Device.toJson(device)).apply();
                    }
                } else {
                    Log.e("PUSHO", "AppKey not found!!!");
                }
            }

            d pubSub = d.a(this);
            for (String topic : topics) {
                String topicName = "/topics/" + topic;
                if (token == null || token.isEmpty()) {
                    throw new IllegalArgumentException("Invalid appInstanceToken: " + token);
                }
                if (topicName == null || !d.b.matcher(topicName).matches()) {
                    throw new IllegalArgumentException("Invalid topic name: " + topicName);
                }
                Bundle extras = new Bundle();
                extras.putString("gcm.topic", topicName);
                pubSub.a.a(token, topicName, extras);
            }
        } catch (Exception e) {
            Log.d("PUSHO", "Failed to complete token refresh", e);
        }
    }
}

/*
 * Turns each incoming push message into a system notification. onCreate loads an AppInfo once, and
 * a(Bundle) reuses it for every message. The "action" entry decides what a tap opens, and the
 * "message" entry becomes the text. Every notification is posted under the same AppInfo id, so a
 * new one replaces any earlier one still shown.
 */
package it.seat.pusho;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ap;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PushoGcmListenerService extends com.google.android.gms.gcm.a_2 {
    private AppInfo appInfo;

    @Override public void onCreate() {
        super.onCreate();
        appInfo = loadAppInfo(this);
    }

    @Override public final void a(Bundle data) {
        String action = data.getString("action");
        String message = data.getString("message");

        if (appInfo == null) {
            Log.e("PUSHO", "Error loading application info");
        }

        Intent intent = null;
        // A null or empty action opens the app's own launch activity. Any other value is parsed as
        // a URI and sent with ACTION_VIEW to whichever activity handles it.
        if (action == null || action.isEmpty()) {
            // no action, launch app
            PackageManager manager = getPackageManager();
            intent = manager.getLaunchIntentForPackage(getPackageName());
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(action));
        }

        // Every message uses request code 0, and FLAG_ONE_SHOT lets this pending intent fire only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        ap.d builder = new ap.d(this)
            .a(appInfo.appName);

        builder.y = ContextCompat.getColor(this, appInfo.colorRes);

        ap.d notificationBuilder = builder
            .a(appInfo.iconRes)
            .b(message)
            .a();
        // DEFAULT_ALL takes the platform's default sound, vibration and lights. The OR adds
        // FLAG_SHOW_LIGHTS without clearing flags already set.
        notificationBuilder.B.defaults = Notification.DEFAULT_ALL;
        notificationBuilder.B.flags |= Notification.FLAG_SHOW_LIGHTS;
        notificationBuilder.d = pendingIntent;

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(appInfo.notificationId, notificationBuilder.b());
    }

    protected static final class AppInfo {
        public final int notificationId;
        protected final String appName;
        protected final int iconRes;
        protected final int colorRes;

        /**
         * The constructor takes color before icon, the reverse of the field order, so callers must
         * pass arguments in parameter order.
         */
        AppInfo(int notificationId, String appName, int colorRes, int iconRes) {
            this.notificationId = notificationId;
            this.appName = appName;
            this.iconRes = iconRes;
            this.colorRes = colorRes;
        }
    }

    /**
     * Color and icon are always the library's own resources; only the label and id come from the
     * system. If the service has no meta-data bundle, the label is already set when the id lookup
     * throws NullPointerException, so the result keeps the label with id 0. A missing id key also
     * yields 0, because Bundle.getInt defaults to 0.
     */
    private static AppInfo loadAppInfo(Context context) {
        PackageManager manager = context.getPackageManager();
        String appName = "";
        int id = 0;
        int color = R.color.pusho_notification_color;
        int icon = R.drawable.pusho_notification_icon;

        try {
            ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), 0);
            ComponentName cn = new ComponentName(context, PushoGcmListenerService.class);
            ServiceInfo serviceInfo = manager.getServiceInfo(cn, PackageManager.GET_META_DATA);
            appName = manager.getApplicationLabel(appInfo).toString();
            id = serviceInfo.metaData.getInt("it.seat.pusho.notification.id");
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("PushoGcmListenerService", "Failed to load meta-data, NameNotFound: " + e.getMessage(), e);
        } catch (NullPointerException e) {
            Log.e("PushoGcmListenerService", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        return new AppInfo(id, appName, color, icon);
    }
}

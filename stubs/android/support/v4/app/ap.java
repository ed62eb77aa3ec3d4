// Stand-in for the support library's notification helpers: the builder hands on to the
// framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Builds a framework Notification from the values set on the builder, then copies B's defaults and
 * adds B's flags to it.
 */
public class ap {
    public static class d {
        static final String CHANNEL_ID = "default";

        private final Context context;
        private CharSequence title;
        private CharSequence text;
        private int icon;
        private boolean autoCancel;
        /** The colour. */
        public int y;
        /** The content intent. */
        public PendingIntent d;
        /** The notification whose defaults and flags the caller sets. */
        public Notification B = new Notification();

        public d(Context context) {
            this.context = context;
        }

        public d a(CharSequence title) {
            this.title = title;
            return this;
        }

        public d a(int smallIcon) {
            this.icon = smallIcon;
            return this;
        }

        public d b(CharSequence text) {
            this.text = text;
            return this;
        }

        /** Cancels the notification when it is touched. */
        public d a() {
            this.autoCancel = true;
            return this;
        }

        public Notification b() {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Creates a default-importance channel, named after the app label, if none exists; the
            // support library's builder creates no channel.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getApplicationInfo()
                        .loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            }
            Notification notification = new Notification.Builder(context, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(icon)
                    .setColor(y)
                    .setContentIntent(d)
                    .setAutoCancel(autoCancel)
                    .build();
            notification.defaults = B.defaults;
            notification.flags |= B.flags;
            return notification;
        }
    }
}

// Stand-in for the analytics agent: logs its start and each event with android.util.Log.
package com.c.a;

import android.content.Context;
import android.util.Log;

public final class a_2 {
    static final String TAG = "AnalyticsAgent";

    /** Logs an event. */
    public static void a(String event) {
        Log.i(TAG, "event " + event);
    }

    /** Starts the agent. */
    public static void a(Object listener, boolean logEnabled, int logLevel, long continueSessionMillis,
            boolean captureUncaughtExceptions, boolean pulseEnabled, Context context, String apiKey) {
        Log.i(TAG, "init " + context.getPackageName() + " key=" + apiKey + " log=" + logEnabled
                + " level=" + logLevel + " session=" + continueSessionMillis + "ms crashes="
                + captureUncaughtExceptions + " pulse=" + pulseEnabled);
    }

    /** The agent's start options. */
    public static final class a_3 {
        /** The listener told when a session starts. */
        public static Object a;
        public boolean b = true;
        public int c = Log.WARN;
        public long d = 10000L;
        public boolean e = true;
        public boolean f;
    }
}

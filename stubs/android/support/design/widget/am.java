// Stand-in for the design library's message bar manager: shows one bar at a time, queues the next
// one and hides the current one when its duration runs out.
package android.support.design.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class am {
    static final int DISMISS_EVENT_TIMEOUT = 2;
    static final int LONG_DURATION_MS = 2750;

    private static am instance;

    /** The lock. */
    public final Object a = new Object();
    /** Handles the timeouts. */
    public final Handler b = new Handler(Looper.getMainLooper(), message -> {
        timeout((b_2) message.obj);
        return true;
    });
    /** The record of the shown bar. */
    public b_2 c;
    /** The record of the bar that waits. */
    public b_2 d;

    public static synchronized am a() {
        if (instance == null || instance.b.getLooper() != Looper.getMainLooper()) {
            instance = new am();
        }
        return instance;
    }

    /** Whether the callback is the shown bar's. */
    public boolean d(a_2 callback) {
        return c != null && c.a == callback;
    }

    /** Whether the callback is the waiting bar's. */
    public boolean e(a_2 callback) {
        return d != null && d.a == callback;
    }

    /** Schedules the hiding of the shown bar after its duration. */
    public void a(b_2 record) {
        b.removeCallbacksAndMessages(record);
        b.sendMessageDelayed(Message.obtain(b, 0, record), LONG_DURATION_MS);
    }

    /** Dismisses the bar of the record; false when it has no callback. */
    public boolean a(b_2 record, int event) {
        if (record.a == null) {
            return false;
        }
        b.removeCallbacksAndMessages(record);
        record.a.a(event);
        return true;
    }

    /** Shows the waiting bar. */
    public void b() {
        if (d != null) {
            c = d;
            d = null;
            c.a.a();
        }
    }

    /** A bar asks to be dismissed. */
    void a(a_2 callback, int event) {
        synchronized (a) {
            if (d(callback)) {
                a(c, event);
            } else if (e(callback)) {
                a(d, event);
            }
        }
    }

    /** A bar was hidden: the waiting one, if any, comes next. */
    void b(a_2 callback) {
        synchronized (a) {
            if (d(callback)) {
                c = null;
                b();
            } else if (e(callback)) {
                d = null;
            }
        }
    }

    /** A bar was shown: its duration starts. */
    void c(a_2 callback) {
        synchronized (a) {
            if (d(callback)) {
                a(c);
            }
        }
    }

    private void timeout(b_2 record) {
        synchronized (a) {
            if (c == record || d == record) {
                a(record, DISMISS_EVENT_TIMEOUT);
            }
        }
    }

    /** The bar's side of the manager. */
    public interface a_2 {
        /** Shows the bar. */
        void a();

        /** Hides the bar. */
        void a(int event);
    }

    /** A bar and its duration. */
    public static final class b_2 {
        final a_2 a;
        public int b;

        public b_2(int duration, a_2 callback) {
            this.b = duration;
            this.a = callback;
        }
    }
}

// Stand-in for the crash reporting start: logs the kits it is given with android.util.Log.
package a.a.a.a;

import android.content.Context;
import android.util.Log;

public final class d {
    public static void a(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("CrashReporting", "start " + kit.getClass().getName() + " for " + context.getPackageName());
        }
    }
}

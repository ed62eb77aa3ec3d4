// Stand-in for the support library's permission helpers: hands on to the framework's Activity.
package android.support.v4.app;

import android.app.Activity;

public class a_2 extends android.support.v4.b.a_2 {
    /** Asks for the permissions; the answer reaches onRequestPermissionsResult with code 0. */
    public static void a(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 0);
    }

    /** Whether the activity should explain why it asks for the permission. */
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}

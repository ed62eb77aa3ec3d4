// Stand-in for the support library's ActivityCompat: the permission helpers of a_2 under their
// long names.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat extends a_2 {
    public static int checkSelfPermission(Context context, String permission) {
        return android.support.v4.b.a_2.a(context, permission);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return a_2.a(activity, permission);
    }
}

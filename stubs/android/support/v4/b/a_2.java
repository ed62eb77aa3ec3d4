// Stand-in for the support library's context helpers: hands on to the framework's Context.
package android.support.v4.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {
    public static Drawable a(Context context, int drawableId) {
        return context.getDrawable(drawableId);
    }

    public static int b(Context context, int colorId) {
        return context.getColor(colorId);
    }

    /** The permission check: PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}

/*
 * Static helpers with no shared state apart from the log tag. They send analytics hits through a
 * tracker, check whether a package is installed, build a share chooser and test connectivity. They
 * also flush the WebView cookie store and read a cookie from it. Debug logging happens only while
 * Debug.debug is true.
 */
package it.telberio.libero.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.android.gms.analytics.i;
import com.google.android.gms.analytics.l;

import it.telberio.libero.config.Debug;

public class LiberoUtils {
    private static final String TAG = LiberoUtils.class.getSimpleName();

    /**
     * The screen name is put under the "&cd" key; the home screen test expects "&cd=HP" and
     * "&t=screenview" in one Analytics log line.
     */
    public static void setScreenName(l mTracker, String name) {
        if (Debug.debug) {
            Log.d(TAG, "Setting screen name: " + name);
        }
        mTracker.a("&cd", name);
        mTracker.a(new i.d().a());
    }

    public static void sendActionEvent(l mTracker, String action) {
        com.c.a.a_2.a(action);
        i.a_2 eventBuilder = new i.a_2();
        eventBuilder.a("&ec", "Action");
        eventBuilder.a("&ea", action);
        mTracker.a(eventBuilder.a());
    }

    /**
     * A package the manager cannot resolve raises NameNotFoundException, which becomes false;
     * other exceptions are not caught here.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent createShareIntent(String shareBody) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The ACTION_SEND intent travels inside the chooser as its EXTRA_INTENT, which is where
        // the detail screen test reads the shared text back.
        return Intent.createChooser(sharingIntent, "Condividi con");
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the manager answers null, which counts as unavailable rather than
        // failing.
        if (activeNetworkInfo == null) {
            return false;
        }
        if (activeNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static void syncCookies(Context context) {
        // From API 22 a flush persists the cookies; lower levels create the CookieSyncManager
        // singleton before syncing through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (Debug.debug) {
                Log.d(TAG, "Using syncCookies code for API >=22");
            }
            CookieManager.getInstance().flush();
            return;
        }
        if (Debug.debug) {
            Log.d(TAG, "Using syncCookies code for API <22");
        }
        CookieSyncManager.createInstance(context).sync();
    }

    public static String getCookieValue(String cookieDomain, String cookieName) {
        String cookieValueToReturn = null;
        String splittedCookies = CookieManager.getInstance().getCookie(cookieDomain);
        if (splittedCookies != null) {
            for (String cookie : splittedCookies.split(";")) {
                // Matching is by prefix on the trimmed entry, so callers pass the name with its
                // "=" to avoid longer names. With "vlocal_city=", the string "vlocal_city=roma;
                // old_vlocal_city=napoli" yields "roma", and a later match would overwrite an
                // earlier one.
                if (cookie.trim().startsWith(cookieName)) {
                    String[] split = cookie.split("=");
                    // An entry "vlocal_city=" splits into one element and gives ""; null comes
                    // back only when the domain has no cookies or no entry matches.
                    cookieValueToReturn = split.length == 1 ? "" : split[1];
                }
            }
        }
        return cookieValueToReturn;
    }
}

package it.telberio.libero.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Apre un url in una Custom Tab: un intent ACTION_VIEW con l'extra di sessione delle custom tabs.
 */
public final class CustomTabsHelper {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    public static void openCustomTab(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Bundle extras = new Bundle();
        extras.putBinder(EXTRA_SESSION, null);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }
}

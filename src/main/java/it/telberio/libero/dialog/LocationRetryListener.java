/*
 * Handles the retry button of the location permission dialog by asking the host main activity to
 * check location permission again.
 */
package it.telberio.libero.dialog;

import android.content.DialogInterface;
import android.util.Log;

import it.telberio.libero.activity.MainActivity;
import it.telberio.libero.config.Debug;

final class LocationRetryListener implements DialogInterface.OnClickListener {
    final LocationPermissionDialog dialog;

    LocationRetryListener(LocationPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The stored host is cast to the main activity, so any other host throws a
        // ClassCastException here. The activity is passed to its own check.
        MainActivity mainActivity = (MainActivity) this.dialog.listener;
        if (Debug.debug) {
            Log.d(MainActivity.TAG, "Ho cliccato sul bottone negativo, richiedo i permessi");
        }
        mainActivity.checkLocationPermission(mainActivity);
    }
}

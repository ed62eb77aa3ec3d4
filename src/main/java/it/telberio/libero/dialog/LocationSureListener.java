/*
 * Handles the sure button of the location permission dialog by calling a static handler on the
 * main activity. Neither the dialog nor its host instance is used.
 */
package it.telberio.libero.dialog;

import android.content.DialogInterface;

import it.telberio.libero.activity.MainActivity;

final class LocationSureListener implements DialogInterface.OnClickListener {
    final LocationPermissionDialog dialog;

    LocationSureListener(LocationPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        MainActivity.onPositiveButtonClicked();
    }
}

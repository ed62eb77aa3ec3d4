/*
 * Shows an alert saying that location permission is missing, with a sure button and a retry
 * button. On attach, the host activity is cast to the listener interface and stored for the retry
 * handler. A host that does not implement the interface makes attaching fail with a
 * ClassCastException.
 */
package it.telberio.libero.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import it.telberio.libero.R;

public final class LocationPermissionDialog extends DialogFragment {
    /**
     * Host activity, set in onAttach and null before that.
     */
    LocationDialogListener listener;

    /**
     * Has no methods; a host qualifies just by implementing it.
     */
    public interface LocationDialogListener {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_location_no_permission_message).setPositiveButton(R.string.sure, new LocationSureListener(this)).setNegativeButton(R.string.retry, new LocationRetryListener(this)).setTitle(R.string.dialog_no_permission_title);
        return builder.create();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.listener = (LocationDialogListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the host's string form in the message, so the failure names the
            // activity involved.
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }
}

/*
 * Handles the retry button of the attachments permission dialog by asking the host mail activity
 * to check storage permission again.
 */
package it.telberio.libero.dialog;

import android.content.DialogInterface;
import android.util.Log;

import it.telberio.libero.activity.MailActivity;
import it.telberio.libero.config.Debug;

final class AttachmentsRetryListener implements DialogInterface.OnClickListener {
    final AttachmentsPermissionDialog dialog;

    AttachmentsRetryListener(AttachmentsPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The stored host is cast to the mail activity, so any other host throws a
        // ClassCastException here. The activity is passed to its own permission check.
        MailActivity mailActivity = (MailActivity) this.dialog.listener;
        if (Debug.debug) {
            Log.d(MailActivity.TAG, "Ho cliccato sul bottone negativo, richiedo i permessi");
        }
        mailActivity.checkStoragePermission(mailActivity);
    }
}

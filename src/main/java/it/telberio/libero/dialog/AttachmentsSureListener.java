/*
 * Handles the sure button of the attachments permission dialog by calling a static handler on the
 * mail activity. Neither the dialog nor its host instance is used.
 */
package it.telberio.libero.dialog;

import android.content.DialogInterface;

import it.telberio.libero.activity.MailActivity;

final class AttachmentsSureListener implements DialogInterface.OnClickListener {
    final AttachmentsPermissionDialog dialog;

    AttachmentsSureListener(AttachmentsPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        MailActivity.onPositiveClick();
    }
}

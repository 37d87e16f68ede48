package com.vellerex.italk.gui.views.helpers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.vellerex.italk.R;

/**
 * Tells the user that the contact on screen was removed from the address book. The screen closes
 * itself through the listener when the user presses OK.
 */
public class RemoveContactDialogHelper {

    // One dialog at a time: a new one dismisses the one before.
    private AlertDialog dialog;

    /**
     * Not cancelable, so the screen of a removed contact can only be left through OK.
     */
    public void showRemoveContactDialog(Context context, String displayName, DialogInterface.OnClickListener okListener) {
        if (context == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(R.string.hlp_contact_removed_title);
        builder.setMessage(context.getString(R.string.hlp_contact_removed_message, displayName == null ? "" : displayName));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, (d, which) -> {
            d.dismiss();
            if (okListener != null) {
                okListener.onClick(d, which);
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}

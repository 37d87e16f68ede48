package com.vellerex.italk.gui.views.helpers;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.pelberen.sdk.models.contacts.Contact;

/**
 * Dialogs around muting a contact: the warning before muting the default reply or focus contact,
 * and the notice that a mute change could not be saved.
 */
public class MuteContactDialogHelper {

    /**
     * Told when the user confirms the warning; the listener then applies the mute.
     */
    public interface MuteDialogListener {
        void confirmSetMute(String contactId, boolean mute);
    }

    AddressBookManager addressBookManager;

    // One dialog at a time: a new one dismisses the one before.
    private AlertDialog dialog;

    /**
     * Warns that muting this contact also clears it as default reply and/or focus contact. OK
     * mutes it through the listener; Cancel leaves everything as it was.
     */
    public void showDefaultGroupMuteAlert(Context context, String contactId, boolean isDefaultContact,
                                          boolean isFocusedContact, MuteDialogListener listener) {
        if (context == null) {
            return;
        }
        int messageId;
        if (isDefaultContact && isFocusedContact) {
            messageId = R.string.hlp_mute_default_and_focus_contact_message;
        } else if (isFocusedContact) {
            messageId = R.string.hlp_mute_focus_contact_message;
        } else {
            messageId = R.string.hlp_mute_default_contact_message;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(context.getString(R.string.hlp_mute_contact_title, getDisplayName(contactId)));
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.ok, (d, which) -> {
            if (listener != null) {
                listener.confirmSetMute(contactId, true);
            }
        });
        builder.setNegativeButton(R.string.cancel, (d, which) -> d.dismiss());
        show(builder);
    }

    /**
     * Tells the user that the contact's mute state could not be changed.
     */
    public void showFailedToMuteDialog(Context context, String contactId, boolean mute) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setMessage(context.getString(mute ? R.string.hlp_failed_to_mute_contact
                : R.string.hlp_failed_to_unmute_contact, getDisplayName(contactId)));
        builder.setPositiveButton(R.string.ok, (d, which) -> d.dismiss());
        show(builder);
    }

    private void show(AlertDialog.Builder builder) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // The contact's name, or an empty string when it is not in the address book.
    private String getDisplayName(String contactId) {
        Contact contact = addressBookManager != null ? addressBookManager.getContact(contactId) : null;
        if (contact == null || contact.getDisplayName() == null) {
            return "";
        }
        return contact.getDisplayName();
    }
}

/*
 * Settings page where the user picks one contact: the default reply group or the focus-mode
 * contact, depending on selectedContactType. afterViews reads the id currently stored for that
 * type and embeds a contact list with that contact pre-checked. Check events come back through
 * onContactChecked. It stores or clears the id in SettingsManager and adjusts the reply mode for
 * the default group. A muted contact instead triggers an alert that unchecks it again.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.ContactsListFragment;
import com.vellerex.italk.gui.fragments.SelectContactFragment;
import com.vellerex.italk.gui.fragments.SelectContactFragment_;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.models.ContactsFragmentType;
import com.vellerex.italk.gui.models.SelectedContactType;
import com.vellerex.italk.gui.models.UiContactModel;
import com.pelberen.sdk.models.ReplyMode;

public class SelectGroupFragment extends BaseSettingsPageFragment
        implements ContactsListFragment.OnContactsListFragmentInteractionListener {

    /**
     * Decides which stored setting is read and written. When it is null, nothing is read or saved
     * and the list shows all contacts.
     */
    SelectedContactType selectedContactType;

    int title;

    String selectedContactId;

    SettingsManager settingsManager;
    AddressBookManager addressBookManager;
    SelectContactFragment selectContactFragment;

    /**
     * The pre-checked id comes from settings for the current type, not from an argument; with a
     * null type the array holds a single null. The default-group page lists only groups, while
     * focus mode and a null type list all contacts with online ones first.
     */
    @Override
    public void afterViews() {
        super.afterViews();
        String selectedContactId = null;
        if (selectedContactType != null)
            switch (selectedContactType) {
                case defaultGroup:
                    selectedContactId = settingsManager.getDefaultReplyContactId();
                    break;
                case focusMode:
                    selectedContactId = settingsManager.getFocusModeContactId();
                    break;
            }

        selectContactFragment = SelectContactFragment_
                .builder()
                .contactsFragmentType(selectedContactType == SelectedContactType.defaultGroup ? ContactsFragmentType.Groups
                        : ContactsFragmentType.AllContactsOnlineFirst)
                .selectedContactsId(new String[]{selectedContactId})
                .build();

        getChildFragmentManager().
                beginTransaction()
                .replace(R.id.defaultGroupFragmentHolder, selectContactFragment)
                .commit();
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which unchecks the muted contact
     * in the embedded list. With a null type the dialog shows no message.
     */
    private void showMutedGroupSelectedAlert(final String contactid) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.RemoveContactDialogStyle).create();

        if (selectedContactType != null)
            switch (selectedContactType) {
                case defaultGroup:
                    dialog.setMessage(getString(R.string.muted_group_checked_alert));
                    break;
                case focusMode:
                    dialog.setMessage(getString(R.string.muted_group_checked_focus_mode_alert));
                    break;
            }

        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", (dialog1, which) -> {
            selectContactFragment.unCheckContact(contactid);
            dialog1.dismiss();
        });

        dialog.show();
    }

    @Override
    public int getTitle() {
        return title;
    }

    /**
     * Plain clicks and long clicks are ignored; only check changes matter on this page.
     */
    @Override
    public void OnContactClick(String contact) {
        return;
    }

    @Override
    public void onContactLongClick(UiContactModel contact) {
        return;
    }

    /**
     * A muted contact that gets checked is never saved; checking it only raises the alert.
     */
    @Override
    public void onContactChecked(UiContactModel contact, boolean selected) {

        if (addressBookManager.getContact(contact.getId()).isMute() && selected)
            showMutedGroupSelectedAlert(contact.getId());
        else {
            if (selected) {
                if (selectedContactType != null)
                    switch (selectedContactType) {
                        case defaultGroup:
                            settingsManager.setDefaultReplyContactId(contact.getId());
                            // After storing, a non-empty id gives RECENT_CONTACT when the
                            // seven-second window setting is on and DEFAULT_CONTACT when it is
                            // off. An empty id falls back to RECENT_CONTACT.
                            if (!TextUtils.isEmpty(settingsManager.getDefaultReplyContactId())) {
                                settingsManager.setReplyMode(settingsManager.get7SecondsWindow() ? ReplyMode.RECENT_CONTACT : ReplyMode.DEFAULT_CONTACT);
                            } else settingsManager.setReplyMode(ReplyMode.RECENT_CONTACT);
                            break;
                        case focusMode:
                            settingsManager.setFocusModeContactId(contact.getId());
                            break;
                    }
                // Leaves the page after a selection; clearing a selection keeps the page open.
                onBackPressed();
            } else {

                if (selectedContactType != null)
                    switch (selectedContactType) {
                        case defaultGroup:
                            // The id is cleared with an empty string, and the reply mode is then
                            // recomputed from what the settings now hold.
                            settingsManager.setDefaultReplyContactId("");
                            if (!TextUtils.isEmpty(settingsManager.getDefaultReplyContactId())) {
                                settingsManager.setReplyMode(settingsManager.get7SecondsWindow() ? ReplyMode.RECENT_CONTACT : ReplyMode.DEFAULT_CONTACT);
                            } else settingsManager.setReplyMode(ReplyMode.RECENT_CONTACT);
                            break;
                        case focusMode:
                            settingsManager.setFocusModeContactId("");
                            break;
                    }
            }
        }
    }
}

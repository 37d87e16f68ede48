/*
 * Shows the talk screen for the contact or group named by contactId. Unless read-only, it finishes
 * when addressBookManager no longer knows that contact, both on creation and on each resume. It
 * also shows a removal dialog that finishes it when a UIContactsRemovedEvent names the contact.
 * Intent extras become the TalkFragmentContainer's navigation graph, except after a restore or an
 * activity result.
 */
package com.vellerex.italk.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vellerex.italk.gui.events.UIContactsRemovedEvent;
import com.vellerex.italk.gui.fragments.BottomNotificationFragment;
import com.vellerex.italk.gui.fragments.TalkFragmentContainer;
import com.vellerex.italk.gui.views.helpers.RemoveContactDialogHelper;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TalkActivity extends BaseActivity implements BottomNotificationFragment.BottomNotificationFragmentListener {

    /**
     * True after a saved-state restore or any activity result; while true, setNavigationGraph
     * leaves the container alone, also on onNewIntent.
     */
    boolean afterChangeConfiguration = false;
    BottomNotificationFragment bottomNotificationFragment;
    TalkFragmentContainer talkFragmentContainer;
    RemoveContactDialogHelper removeContactDialogHelper;
    String contactId;
    boolean startWithVideo;
    boolean startWithChat;
    String focusChatMessageId;
    boolean isReadOnly;
    String contactDisplayName;
    String contactImageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterChangeConfiguration = savedInstanceState != null;
    }

    /**
     * bottomNotificationFragment is only assigned just before this runs, so its listener is set
     * here.
     */
    public void afterViews() {
        // if this activity is no more valid,we will remove it
        if (!isReadOnly && addressBookManager.getContact(contactId) == null) {
            finish();
        }
        bottomNotificationFragment.setListener(this);
        setNavigationGraph();
    }

    @Override
    protected void onResume() {
        // Rechecked on every resume because the contact can be removed while the screen is hidden;
        // read-only screens stay open regardless.
        if (!isReadOnly && addressBookManager.getContact(contactId) == null) {
            finish();
        }
        super.onResume();
    }

    private void setNavigationGraph() {
        // Reads extras from getIntent(), so onNewIntent must call setIntent first.
        if (talkFragmentContainer != null && !afterChangeConfiguration) {
            talkFragmentContainer.setNavGraph(getIntent().getExtras());
        }
    }

    protected void showRemoveContactDialog(Contact contactForRemove) {
        // Without a display name no dialog is shown and the activity stays open.
        if (contactForRemove == null || contactForRemove.getDisplayName() == null) {
            return;
        }

        removeContactDialogHelper.showRemoveContactDialog(this, contactForRemove.getDisplayName(), (dialogInterface, i) -> {
            finish();
        });
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
        setNavigationGraph();
    }

    @Override
    public void onNotificationDrawerOpen() {
        // Select the contact again to refresh the notifications.
        voiceManager.onUserSelectContact(contactId);
    }

    @Override
    public void onContactMutedButtonClick(boolean isMute, String contactId) {
        //Nothing
    }

    @Override
    public void onFocusContactCancelButtonClick() {
        //Nothing
    }

    @Override
    public boolean showGPSMessage() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The container handles back first; default handling runs only when it is null or returns
        // false.
        if (talkFragmentContainer == null || !talkFragmentContainer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        afterChangeConfiguration = true;
        // Only a cancelled result for request code 22 or 12 refreshes the camera devices.
        if ((requestCode == 22 || requestCode == 12) && resultCode == RESULT_CANCELED)
            voiceManager.refreshCameraDevices();
    }

    public void onBackPressed(View v) {
        onBackPressed();
    }

    @Override
    public void openTalkActivity(String groupId) {
        TalkActivity_.intent(this).contactId(groupId).start();
    }

    //Events

    @Subscribe(priority = 7, threadMode = ThreadMode.MAIN)
    public void onEvent(UIContactsRemovedEvent event) {
        Contact contactForRemove = null;

        // Users are searched before groups, and the first id equal to contactId wins; with
        // contactId "c", users [a, b] and groups [c], group c is picked.
        for (User removedUser : event.getRemovedUsers()) {
            if (removedUser.getId().equals(contactId)) {
                //This is the removed contact.
                contactForRemove = removedUser;
                break;
            }
        }

        if (contactForRemove == null) {
            for (Group removedGroup : event.getRemovedGroups()) {
                if (removedGroup.getId().equals(contactId)) {
                    //This is the removed group.
                    contactForRemove = removedGroup;
                    break;
                }
            }
        }

        // Removals that leave this screen's contact untouched are ignored.
        if (contactForRemove == null)
            return;

        //The current contact or group has been removed.
        showRemoveContactDialog(contactForRemove);
    }
}

/*
 * Shows the user's recent calls as a sorted list and lets the user select entries to mute, pin,
 * unpin or delete them in bulk. Call logs from the activity manager are turned into UI models and
 * kept in a map keyed by contact id, and that map is pushed into the sorted adapter, which sorts
 * emergency entries first, then pinned ones, then the newest. Long-pressing an entry switches to
 * check mode, where a quick actions bar works on the set of selected contact ids. Event bus events
 * about call logs, presence and contact changes rebuild the affected models. The host activity
 * gets contact clicks, and global listeners get search, settings and logo actions.
 */
package com.vellerex.italk.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UICallLogsChangeEvent;
import com.vellerex.italk.gui.events.UIConnectivityChangedEvent;
import com.vellerex.italk.gui.events.UIContactPresenceChangedEvent;
import com.vellerex.italk.gui.events.UIContactsAddedEvent;
import com.vellerex.italk.gui.events.UIContactsDetailsUpdateEvent;
import com.vellerex.italk.gui.events.UIContactsRemovedEvent;
import com.vellerex.italk.gui.events.UIMyUserPresenceChangeEvent;
import com.vellerex.italk.gui.managers.ActivityManager;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.ChatManager;
import com.vellerex.italk.gui.managers.DisplayAppManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.models.UICallLogModel;
import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.views.adapters.CallLogsAdapter;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.gui.views.helpers.MuteContactDialogHelper;
import com.vellerex.italk.gui.views.listeners.GlobalActionsListener;
import com.vellerex.italk.gui.views.listeners.PresentableContactCheckListener;
import com.vellerex.italk.gui.views.listeners.PresentableContactClickListener;
import com.vellerex.italk.gui.views.widgets.ContactQuickActionsBar;
import com.vellerex.italk.gui.views.widgets.SearchAndSettingsPanel;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;
import com.pelberen.sdk.models.CallLog;
import com.pelberen.sdk.models.RecentType;
import com.pelberen.sdk.models.UserPresenceUpdateModel;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One fragment serves as the adapter's edit callback, the row click and check listener, and the
 * listener for both the search panel and the quick actions bar, so all list and toolbar state
 * stays in the fields below.
 */
public class CallLogListFragment extends BaseFragment implements PresentableContactClickListener,
        SortedListAdapter.Callback, PresentableContactCheckListener, SearchAndSettingsPanel.SearchAndSettingsPanelListener,
        ContactQuickActionsBar.QuickActionsBarListener {


    ActivityManager activityManager;

    ChatManager chatManager;

    AddressBookManager addressBookManager;

    ApplicationDataManager applicationDataManager;

    VoiceManager voiceManager;

    SettingsManager settingsManager;

    MuteContactDialogHelper muteContactDialogHelper;

    DialogHelper dialogHelper;

    DisplayAppManager displayAppManager;

    SearchAndSettingsPanel searchAndSettingsPanel;

    TextView textViewNoResult;

    ContactQuickActionsBar contactQuickActionsBar;

    RecyclerView recyclerView;

    /**
     * Upper limit on pinned call logs, used by the pinning check and shown in the dialog when that
     * limit would be exceeded.
     */
    Integer maxPinnedContacts;

    /**
     * First visible row saved in onSaveInstanceState and applied once by onEditFinished; it is
     * kept only in this field and is not written to the Bundle.
     */
    protected int scrollPosition;

    @Override
    public void onResume() {
        // A new adapter is built on every resume from freshly loaded data, so initAdapter must run
        // before the callback is added and the adapter is attached, because it is what assigns
        // callLogsAdapter.
        super.onResume();
        initAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        callLogsAdapter.addCallback(this);
        recyclerView.setAdapter(callLogsAdapter);

        if (searchAndSettingsPanel != null) {
            searchAndSettingsPanel.setSearchAndSettingsPanelListener(this);
        }
        if (contactQuickActionsBar != null) {
            contactQuickActionsBar.setContactQuickActionsBarListener(this);
        }

    }

    @Override
    public void onPause() {
        // The listeners are detached while paused so that panel and bar actions do not reach a
        // fragment that is not in front.
        super.onPause();
        if (searchAndSettingsPanel != null) {
            searchAndSettingsPanel.setSearchAndSettingsPanelListener(null);
        }
        if (contactQuickActionsBar != null) {
            contactQuickActionsBar.setContactQuickActionsBarListener(null);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // The adapter may still be null if the fragment stops before it is ever resumed, hence the
        // check.
        if (callLogsAdapter != null)
            callLogsAdapter.removeCallback(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
//        region "Save scroll position on rotation"
        super.onSaveInstanceState(outState);
        // The cast is guarded because getLayoutManager may be null or of another type before
        // onResume has set one.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            scrollPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
//        endregion
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both host roles are optional: when the context implements neither interface, the fields
        // stay null and every use below checks for null.
        if (context instanceof CallLogListFragmentInteractionListener) {
            fragmentHandlerActivity = (CallLogListFragmentInteractionListener) context;
        }
        if (context instanceof GlobalActionsListener) {
            globalActionsListener = (GlobalActionsListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        globalActionsListener = null;
    }

    public void afterViews() {
        if (searchAndSettingsPanel != null) {
            searchAndSettingsPanel.setSearchLogo(displayAppManager.getAppLogoPath());
        }
    }

    /**
     * For each changed contact that is already listed, rebuilds its model from the contact's
     * latest call log and keeps its checked flag; contacts not in sourceData are ignored, so this
     * never adds new rows. Models are skipped when there is no log or it fails validation, and the
     * rest are sent to the adapter in one edit.
     */
    protected void refreshContacts(final ArrayList<Contact> modifiedContacts) {
        ArrayList<UiContactModel> changedModels = new ArrayList<>();
        for (Contact contact : modifiedContacts) {
            if (!sourceData.containsKey(contact.getId())) {
                continue;
            }
            UICallLogModel callLogModel = getUiCallLogModel(activityManager.getContactCallLog(contact.getId(), RecentType.All)
                    , sourceData.get(contact.getId()).isChecked());
            if (callLogModel == null)
                continue;

            sourceData.put(callLogModel.getId(), callLogModel);
            changedModels.add(callLogModel);
        }

        if (callLogsAdapter != null) callLogsAdapter.edit().add(changedModels).commit();
    }

    /**
     * Counts the already pinned logs plus every selected id against the limit, e.g. limit 5 with 3
     * pinned allows 2 selected (5 <= 5) but not 3 (6 > 5); selected ids that are already pinned
     * are counted again.
     */
    private boolean isPinningPossible() {
        return activityManager.getPinnedCallLogs().size() + checkedContactHashSet.size() <= maxPinnedContacts;
    }
    private void displayNoResults(int itemCount) {
        if (textViewNoResult == null)
            return;
        // An item count of zero shows the empty-state text; any other count hides the view so that
        // it takes no layout space.
        if (itemCount == 0) {
            textViewNoResult.setText(R.string.recent_no_items);
            textViewNoResult.setVisibility(View.VISIBLE);
        } else {
            textViewNoResult.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds sourceData from scratch out of every call log, dropping logs that have no contact.
     * A row is marked checked only while in check mode and only if its contact id is in the
     * selection set, so leaving check mode and rebuilding clears every checkbox.
     */
    private void refreshData() {
        if (activityManager == null)
            return;
        sourceData.clear();
        for (CallLog callLog : activityManager.getCallLogsList(RecentType.All)) {
            if (callLog.getContact() == null) {
                continue;
            }

            boolean isCheckedAndInCheckedList = false;

            if (isCheckMode) {
                if (callLog.getContact() != null) {
                    isCheckedAndInCheckedList = checkedContactHashSet.contains(callLog.getContact().getId());
                }
            }

            UICallLogModel callLogModel = getUiCallLogModel(callLog, isCheckedAndInCheckedList);
            if (callLogModel != null)
                sourceData.put(callLogModel.getId(), callLogModel);
        }
    }

    /**
     * Returns null for a log with no date or address, or with neither a contact nor a display
     * name, so callers must skip null results. The unread count is 0 when the log has no contact.
     * For an active transmission, the delegate's name and colour come from the address book when
     * the contact is found; otherwise the transmission's own display name is used and the colour
     * stays null.
     */
    private UICallLogModel getUiCallLogModel(CallLog callLog, boolean isCheckedAndInCheckedList) {
        if (callLog == null || callLog.getDate() == null || callLog.getAddress() == null || (callLog.getContact() == null && TextUtils.isEmpty(callLog.getContactDisplayName())))
            return null;
        int unreadMessages = callLog.getContact() != null ? chatManager.getChatUnreadMessages(callLog.getContact().getId()) : 0;

        String delegateDisplayName = null, delegateColor = null;
        if (callLog.getActiveTransmission() != null) {
            Contact delegate = addressBookManager.getContact(callLog.getActiveTransmission().getActiveContactId());

            delegateDisplayName = delegate != null ? delegate.getDisplayName() : callLog.getActiveTransmission().getActiveContactDisplayName();
            delegateColor = delegate != null ? delegate.getColor() : null;

        }
        return new UICallLogModel(callLog, callLog.getAddress(), delegateDisplayName, delegateColor, unreadMessages
                , addressBookManager.getIsContactsInitialized(), isCheckedAndInCheckedList, isCheckMode);
    }
    private void replaceAdapterData() {
        // replaceAll makes the adapter show exactly the values now in sourceData, removing rows
        // whose ids are no longer present.
        if (callLogsAdapter != null) callLogsAdapter.edit().replaceAll(sourceData.values()).commit();
    }
    private void initAdapter() {
        refreshData();
        // The check mode is passed in when the adapter is created, and the comparator below sets
        // the row order.
        callLogsAdapter = new CallLogsAdapter(getActivity(), COMPARATOR, this, this, isCheckMode);
        replaceAdapterData();
    }

    private void muteSelectedContacts(boolean isMute) {
        // Empty ids are skipped; ids with no matching contact are ignored by muteContact.
        for (String contactId :   checkedContactHashSet) {
            if (!TextUtils.isEmpty(contactId))
                muteContact(addressBookManager.getContact(contactId), isMute);
        }
    }

    private void muteContact(Contact contact, boolean isMute) {
        if (contact == null)
            return;
        // setMute reports whether the change took effect, and only then are the voice selection
        // and active transmissions updated to match; on failure the user sees a dialog naming the
        // contact and the requested state.
        boolean muteSuccess = addressBookManager.setMute(contact.getId(), isMute);

        if (muteSuccess) {
            if (isMute)
                voiceManager.onUserDeselectContact(contact.getId());
            else
                voiceManager.onUserSelectContact(contact.getId());

            voiceManager.muteActiveTransmissions(contact.getId(), isMute);
        } else {
            muteContactDialogHelper.showFailedToMuteDialog(getContext(), contact.getId(), isMute);
        }

        // A contact that has just been muted is also cleared as the default reply target and as
        // the focus mode target if it held either role, so neither setting points at a muted
        // contact.
        if(muteSuccess && isMute) {
            boolean isDefaultReply = contact.getId().equals(settingsManager.getDefaultReplyContactId());
            boolean isFocusModeActive = contact.getId().equals(settingsManager.getFocusModeContactId());
            if(isDefaultReply) {
                settingsManager.setDefaultReplyContactId("");
            }
            if(isFocusModeActive) {
                settingsManager.setFocusModeContactId("");
            }
        }
    }



    /**
     * The set passed in is the same instance as the field, so deleteCallLogs must run before
     * leaving quick action mode, because setIsQuickActionMode(false) clears that set and deletion
     * would then do nothing.
     */
    private void showCallLogsDeletionAlert(Context context, int checkedItemCount, HashSet<String> checkedContactHashSet) {
        if (context == null)
            return;

        dialogHelper.showCallLogsDeletionAlert(context, checkedItemCount, new DialogHelper.DeleteCallLogListener() {
            @Override
            public void deleteCallLog() {
                deleteCallLogs(checkedContactHashSet);
                onQuickActionsBarBackPressed();
                if (contactQuickActionsBar != null) {
                    contactQuickActionsBar.onBackPressed();
                }
                onQuickActionsBarBackPressed();
            }

            @Override
            public void cancel() {
                onQuickActionsBarBackPressed();
                if (contactQuickActionsBar != null) {
                    contactQuickActionsBar.onBackPressed();
                }
                onQuickActionsBarBackPressed();
            }
        });
    }

    /**
     * Each selected contact's current log is deleted using that log's own action; contacts without
     * a log are skipped.
     */
    private void deleteCallLogs(HashSet<String> checkedContactHashSet) {
        for (String contactId : checkedContactHashSet) {
            CallLog callLog = activityManager.getContactCallLog(contactId, RecentType.All);
            if (callLog == null)
                continue;

            activityManager.deleteContactCallLogByAction(contactId, callLog.getCallLogAction());
        }

    }

    /**
     * The mode flag is set before the rebuild so that every new model carries the new mode. The
     * selection is cleared only after that rebuild, and only on exit, so entering check mode keeps
     * the pressed row checked.
     */
    private void setIsQuickActionMode(boolean checkMode) {
        isCheckMode = checkMode;
        if (callLogsAdapter != null) {
            refreshData();
            replaceAdapterData();
        }

        if (!isCheckMode) {
            checkedContactHashSet.clear();
        }

        if (contactQuickActionsBar != null)
            contactQuickActionsBar.setVisibility(isCheckMode ? View.VISIBLE : View.GONE);
    }

    private CallLogListFragmentInteractionListener fragmentHandlerActivity;
    /**
     * Current row models keyed by contact id; it is the only source given to the adapter and the
     * place where checked state is looked up when single rows are rebuilt.
     */
    private ConcurrentHashMap<String, UiContactModel> sourceData = new ConcurrentHashMap<>();
    private CallLogsAdapter callLogsAdapter;

    private boolean isCheckMode = false;
    /**
     * Contact ids selected in check mode; every bulk action works on this set.
     */
    private HashSet<String> checkedContactHashSet = new HashSet<>();


    @Override
    public void openSearch() {
        if (globalActionsListener != null) {
            globalActionsListener.openGlobalSearch();
        }
    }


    @Override
    public void openSettings() {
        if (globalActionsListener != null) {
            globalActionsListener.openGlobalSettings();
        }
    }

    @Override
    public void onLogoClick() {
        if (globalActionsListener != null) {
            globalActionsListener.onLogoClick();
        }
    }

    @Override
    public void onQuickActionsBarBackPressed() {
        setIsQuickActionMode(false);
    }

    @Override
    public void onQuickActionsBarMutePressed(boolean isMute) {
        // Applies the mute or unmute to all selected contacts, then runs the bar's back handling.
        muteSelectedContacts(isMute);
        contactQuickActionsBar.onBackPressed();
    }

    @Override
    public void onQuickActionsBarPinPressed(boolean shouldPin) {
        // The limit is checked only when pinning, so unpinning always goes ahead; when the limit
        // would be exceeded nothing is pinned and check mode stays on.
        if (shouldPin && !isPinningPossible()) {
            DialogHelper.openExceedMaxPinnedDialog(getContext(), maxPinnedContacts);
        } else {
            for (String contactId : checkedContactHashSet) {
                if (shouldPin) {
                    activityManager.pinnedCollLog(contactId);
                } else {
                    activityManager.unpinnedCallLog(contactId);
                }
            }
            contactQuickActionsBar.onBackPressed();
        }
    }

    @Override
    public void onQuickActionsBarDeletePressed() {
        showCallLogsDeletionAlert(getContext(), checkedContactHashSet.size(), checkedContactHashSet);
    }

    //    ---------------------------
//    region recyclerView Styles
    private GlobalActionsListener globalActionsListener;
    /**
     * Order rules: emergency entries before others, then pinned before unpinned, then the newer
     * date first. For example, two unpinned, non-emergency logs from Monday and Tuesday give
     * signum(Monday.compareTo(Tuesday)) = -1 with Tuesday first, so Tuesday sorts above. Models
     * with a missing date compare as equal.
     */
    private final Comparator<UiContactModel> COMPARATOR = new SortedListAdapter.ComparatorBuilder<UiContactModel>()
            .setOrderForModel(UICallLogModel.class, (firstCallLog, secondCallLog) -> {
                if (firstCallLog == null || secondCallLog == null || secondCallLog.getDate() == null || firstCallLog.getDate() == null)
                    return 0;

                // Boolean.compare(second, first) puts true ahead: with first an emergency and
                // second not, compare(false, true) = -1 places first above second.
                if ((!firstCallLog.isEmergency() && !secondCallLog.isEmergency()) || firstCallLog.isEmergency() == secondCallLog.isEmergency()) {
                    if ((!firstCallLog.isPinned() && !secondCallLog.isPinned()) || firstCallLog.isPinned() == secondCallLog.isPinned())                    //Sort by date only if they have the same pin state.
                        return Integer.signum(secondCallLog.getDate().compareTo(firstCallLog.getDate()));
                    else
                        return Boolean.compare(secondCallLog.isPinned(), firstCallLog.isPinned());          //if are not the same pin state return the pinned contact.
                }

                return Boolean.compare(secondCallLog.isEmergency(), firstCallLog.isEmergency());          //if are not the same contact type return the emergency contact.
            }).build();



    @Override
    public void onContactClick(UiContactModel contact) {
        // Clicks only select rows in check mode, so navigation is suppressed there, and a contact
        // no longer in the address book is not forwarded.
        if (contact == null || isCheckMode)
            return;

        Contact contactObject = addressBookManager.getContact(contact.getId());
        if (contactObject == null)
            return;

        if(fragmentHandlerActivity != null) {
            fragmentHandlerActivity.onContactClick(contactObject.getId());
        }
    }

    @Override
    public void onContactLongClick(UiContactModel contact, View view) {
        if (isCheckMode) {
            return;
        }
        // The contact is added to the selection before check mode is switched on, because the
        // rebuild in setIsQuickActionMode reads checked state from checkedContactHashSet.
        contact.setChecked(true);
        checkedContactHashSet.add(contact.getId());

        if (sourceData.containsKey(contact.getId())) {
            sourceData.get(contact.getId()).setChecked(true);
        }
        // The bar is told about the first selected contact's mute and pin state so that it can
        // show matching actions.
        contactQuickActionsBar.onContactChecked(contact.isChecked(), contact.isMute(), contact.isPinned());
        setIsQuickActionMode(true);
    }

    @Override
    public void onContactChecked(UiContactModel presentableContact) {
        // The model's checked flag is already updated by the row, so the set simply follows it;
        // repeated adds or removes of the same id leave the set unchanged.
        if (presentableContact.isChecked()) {
            checkedContactHashSet.add(presentableContact.getId());
        } else {
            checkedContactHashSet.remove(presentableContact.getId());
        }

        if (contactQuickActionsBar != null) {
            contactQuickActionsBar.onContactChecked(presentableContact.isChecked(), presentableContact.isMute(), presentableContact.isPinned());
        }
    }

//  endregion

//    ---------------------------
//    region recyclerView listener's
    @Override
    public void onEditStarted() {

    }

    @Override
    public void onEditFinished() {
        // Runs after each committed adapter edit, so the empty-state text follows the adapter's
        // real item count.
        if (callLogsAdapter!= null)
            displayNoResults(callLogsAdapter.getItemCount());

        if (recyclerView != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
//            region "Set scroll position on rotation"
            if (scrollPosition > 0) {
                if (linearLayoutManager != null) {
                    recyclerView.scrollToPosition(scrollPosition);
                }
                scrollPosition = 0;
            } else {
                if (linearLayoutManager != null && linearLayoutManager.findFirstVisibleItemPosition() < 1) {
                    recyclerView.scrollToPosition(0);
                }
            }
//            endregion
        }
    }
//  endregion

//    ---------------------------
//    region Events handling
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UICallLogsChangeEvent callLogsChangeEvent) {
        // Sticky, so once subscribed it also receives the most recent call log change that was
        // posted earlier, and the full list is rebuilt.
        refreshData();
        replaceAdapterData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIContactPresenceChangedEvent contactsPresenceChangeEvent) {
        if (contactsPresenceChangeEvent.getPresenceMap() == null)
            return;

        ArrayList<UICallLogModel> changedModels = new ArrayList<>();
        for (UserPresenceUpdateModel userPresenceUpdateModel : contactsPresenceChangeEvent.getPresenceMap().values()) {
            // Updates where the presence did not change, or for contacts not listed, are skipped
            // so that only affected rows are rebuilt, and each keeps its checked flag.
            if (userPresenceUpdateModel.Presence == userPresenceUpdateModel.PreviousPresence)
                continue;

            if (!sourceData.containsKey(userPresenceUpdateModel.User.getId()))
                continue;

            CallLog callLog = activityManager.getContactCallLog(userPresenceUpdateModel.User.getId(), RecentType.All);
            if (callLog == null)
                continue;

            UICallLogModel liteCallLogModel = getUiCallLogModel(callLog, sourceData.get(userPresenceUpdateModel.User.getId()).isChecked());
           if (liteCallLogModel == null)
               continue;
            sourceData.put(liteCallLogModel.getId(), liteCallLogModel);
            changedModels.add(liteCallLogModel);

        }
        // The adapter is refreshed only if at least one row changed, using the whole map rather
        // than just the changed models.
        if (changedModels.size() > 0) {
            if (callLogsAdapter != null) callLogsAdapter.edit().replaceAll(sourceData.values()).commit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIContactsDetailsUpdateEvent detailsChangeEvent) {
        UICallLogModel callLogModel;
        for (String id : detailsChangeEvent.getUpdateContactIds()) {

            if (TextUtils.isEmpty(id))
                continue;
            UiContactModel uiContactModel = sourceData.get(id);
            if (uiContactModel == null)
                continue;

            CallLog callLog = activityManager.getContactCallLog(id, RecentType.All);
            if (callLog == null)
                continue;

            callLogModel = getUiCallLogModel(callLog, uiContactModel.isChecked());
            if(callLogModel == null)
                continue;
            sourceData.put(callLogModel.getId(), callLogModel);
            // The old model is removed and the new one added in separate edits, so the sorted list
            // places the row again under its new values, for example a changed pin state.
            if (callLogsAdapter != null) callLogsAdapter.edit().remove(uiContactModel).commit();
            sourceData.put(id, callLogModel);
            if (callLogsAdapter != null) callLogsAdapter.edit().add(callLogModel).commit();
        }
    }


    /**
     * With no thread mode given, EventBus calls this and the next handler on the posting thread
     * rather than the main thread.
     */
    @Subscribe
    public void onEvent(UIContactsRemovedEvent contactsRemovedEvent) {
        final ArrayList<Contact> removedContacts = new ArrayList<>();
        removedContacts.addAll(contactsRemovedEvent.getRemovedGroups());
        removedContacts.addAll(contactsRemovedEvent.getRemovedUsers());

        // Removed users and groups are dropped from the selection so that bulk actions do not
        // target them; their rows are then rebuilt only if a call log still exists.
        for (User contact : contactsRemovedEvent.getRemovedUsers()) {
            checkedContactHashSet.remove(contact.getId());
        }
        for (Group contact : contactsRemovedEvent.getRemovedGroups()) {
            checkedContactHashSet.remove(contact.getId());
        }

        refreshContacts(removedContacts);
    }
    @Subscribe
    public void onEvent(UIContactsAddedEvent contactsAddedEvent) {
        final ArrayList<Contact> addedContacts = new ArrayList<>();
        addedContacts.addAll(contactsAddedEvent.getNewGroups());
        addedContacts.addAll(contactsAddedEvent.getNewUsers());

        refreshContacts(addedContacts);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIMyUserPresenceChangeEvent userPresenceChangeEvent) {
        if (searchAndSettingsPanel != null) {
            searchAndSettingsPanel.setUserPresenceState(userPresenceChangeEvent.presence);
        }
    }

    @Subscribe(priority = 8, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UIConnectivityChangedEvent connectivityChangedEvent) {
        if (searchAndSettingsPanel != null) {
            // Reads the user's own presence from the application data again instead of from the
            // event; priority 8 ranks this handler among other subscribers to the same event.
            searchAndSettingsPanel.setUserPresenceState(applicationDataManager.getMyPresence());
        }
    }
//  endregion

    public interface CallLogListFragmentInteractionListener {
        /**
         * Gets the contact id of a row the user tapped while not in check mode.
         */
        void onContactClick(String id);
    }
}

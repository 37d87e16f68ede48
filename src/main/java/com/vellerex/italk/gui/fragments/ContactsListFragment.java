/*
 * Shows a sorted, searchable list of address-book contacts (users, groups, cameras or members of
 * one group) and keeps it current from EventBus events. refreshData rebuilds the id-keyed
 * sourceData map from AddressBookManager, choosing group-members mode, a fixed id list or a
 * contactsType branch, and refreshAdapter or the Filter pushes that map into a ContactsAdapter
 * that sorts by one of two comparators. onResume must run initComparators before initAdapter,
 * because the adapter is constructed with the comparator and filter fields. Each event handler
 * returns early while isSearching is set and otherwise patches or rebuilds sourceData. In check
 * mode, checked flags survive rebuilds through checkedContactHashSet and the previous map.
 */
package com.vellerex.italk.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.vellerex.italk.R;
import com.vellerex.italk.common.StringUtils;
import com.vellerex.italk.gui.activities.CameraCallActivity_;
import com.vellerex.italk.gui.events.UIContactPresenceChangedEvent;
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent;
import com.vellerex.italk.gui.events.UIContactsAddedEvent;
import com.vellerex.italk.gui.events.UIContactsChangedEvent;
import com.vellerex.italk.gui.events.UIContactsDetailsUpdateEvent;
import com.vellerex.italk.gui.events.UIContactsRemovedEvent;
import com.vellerex.italk.gui.events.UIGroupMembersPresenceChangedEvent;
import com.vellerex.italk.gui.managers.ActivityManager;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.models.ContactsFragmentType;
import com.vellerex.italk.gui.models.ISearchable;
import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.views.adapters.ContactsAdapter;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;
import com.vellerex.italk.gui.views.listeners.CheckModeListener;
import com.vellerex.italk.gui.views.listeners.CollapsedToolBarBehaviorListener;
import com.vellerex.italk.gui.views.listeners.ContactActionsClickListener;
import com.vellerex.italk.gui.views.listeners.PresentableContactCheckListener;
import com.vellerex.italk.gui.views.listeners.PresentableContactClickListener;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.ActiveTransmission;
import com.pelberen.sdk.models.UserPresenceUpdateModel;
import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.presence.GroupMemberPresenceUpdate;
import com.pelberen.sdk.models.presence.Presence;
import com.pelberen.sdk.models.presence.PresenceMode;
import com.pelberen.sdk.models.presence.PresenceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own adapter's click, check and sorted-list callback; the callback is added in
 * initAdapter and removed in onStop, and the check listener is re-set on each new adapter.
 */
public class ContactsListFragment extends BaseFragment implements ISearchable, PresentableContactClickListener, SortedListAdapter.Callback, PresentableContactCheckListener {
    public static final String TAG = "ContactsListFragment";

    /**
     * Keyed by contact id, so putting a contact again replaces its earlier model instead of
     * duplicating it. A ConcurrentHashMap because the Filter reads values() on its worker thread
     * while UI-thread handlers write to it.
     */
    private ConcurrentHashMap<String, UiContactModel> sourceData = new ConcurrentHashMap<>();

    RecyclerView recyclerView;

    TextView textViewNoContacts;

    TextView textViewNoResult;

    TextView textViewLoading;


    /**
     * Filled in onSaveInstanceState from the first visible row, consumed once by onEditFinished
     * and then reset to 0.
     */
    protected int scrollPosition;
    /**
     * Empty means no filter. Several handlers push the whole of sourceData to the adapter only
     * while this is empty, so that a filtered view is not overwritten.
     */
    String filterQuery = "";
    boolean isCheckMode = false;
    private ContactsAdapter contactsAdapter;

    private CheckModeListener checkModeListener;
    ContactActionsClickListener contactActionsClickListener = null;
    private CollapsedToolBarBehaviorListener collapsedToolBarBehaviorListener;
    /**
     * Initial checked ids. afterView copies them into checkedContactHashSet.
     */
    String[] checkedItemsId = null;

    private Comparator<UiContactModel> COMPARATOR = null;
    private Comparator<UiContactModel> GROUP_MEMBERS_COMPARATOR = null;
    private Filter filter = null;
    private boolean isVisibleToUser;
    /**
     * Toolbar scrolling turns on only when the adapter holds more items than this limit, or more
     * than the searching limit below; for example 7 rows while browsing or 3 rows while searching
     * both turn it on.
     */
    private final int MAX_NUMBER_OF_ITEMS_IN_SCREEN_WHEN_NOT_SEARCHING = 6;
    private final int MAX_NUMBER_OF_ITEMS_IN_SCREEN_WHILE_SEARCHING = 2;
    private boolean isSearching;

    private HashSet<String> fixedContactHashSet = new HashSet<>();
    /**
     * Ids of checked contacts, kept apart from the models so that the checked state survives a
     * refreshData rebuild. onResume replaces it with the CheckModeListener's set when one exists.
     */
    private HashSet<String> checkedContactHashSet = new HashSet<>();
    /**
     * Filled by loadGroupMembers. The group-member presence handler looks members up here by id.
     */
    private Hashtable<String, Contact> groupMembers = new Hashtable<>();
    /**
     * When non-null and no group is shown, the list is limited to these ids. updateSourceContacts
     * requires a non-null array, because it wraps it in a HashSet.
     */
    String[] fixedContacts = null;
    /**
     * Ids left out by each fixed-list and contactsType branch of refreshData and by the presence
     * and transmission handlers; group-members loading does not consult it.
     */
    String[] ignoreContacts;

    private OnContactsListFragmentInteractionListener listener;
    ActivityManager activityManager;

    AddressBookManager addressBookManager;
    VoiceManager voiceManager;
    DialogHelper dialogHelper;
    ApplicationDataManager applicationDataManager;
    /**
     * Display name given to the signed-in user's own entry when it appears among group members.
     */
    String you;
    /**
     * Non-null switches refreshData to group-members mode, which takes precedence over
     * fixedContacts and contactsType; an empty value still clears sourceData first, as
     * TextUtils.isEmpty treats it like null.
     */
    String groupMembersId = null;


    ContactsFragmentType contactsType;

    /**
     * Set only while loadGroupMembers runs. It makes onResume skip refreshAdapter and makes
     * displayNoContactsAlert show the loading text instead of an empty message.
     */
    private boolean duringLoadingGroupMembers;
    boolean enableCheckModeByLongClick = false;

    public ContactsListFragment() {
    }



    /**
     * The touch-mode listener is attached only on small screens and dereferences recyclerView, so
     * the view must be bound by this point. The id arrays are turned into sets for lookups.
     */
    protected void afterView() {
        if (getContext() != null && getContext().getResources().getBoolean(R.bool.isSmallScreen)) {
            setTouchModeChangeListener();
        }
        if (fixedContacts != null)
            fixedContactHashSet = new HashSet<>(Arrays.asList(fixedContacts));
        if (checkedItemsId != null)
            checkedContactHashSet = new HashSet<>(Arrays.asList(checkedItemsId));
    }

    /**
     * The order matters: comparators and the filter must exist before initAdapter builds the
     * adapter, and refreshData fills sourceData before the adapter's initial filter pass and the
     * final refreshAdapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A CheckModeListener owns the check state, so its mode and checked set replace the
        // fragment's own before data is rebuilt.
        if (checkModeListener != null) {
            isCheckMode = checkModeListener.isCheckMode();
            checkedContactHashSet = checkModeListener.getCheckedItems();
        }
        initComparators();
        setRecyclerView();
        refreshData();
        initAdapter();
        // Pushes sourceData only when no group-member load is marked in progress.
        if (!duringLoadingGroupMembers) {
            refreshAdapter();
        }
    }

    /**
     * Clears the listeners set on the adapter while paused. onResume builds a new adapter and
     * attaches listeners again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (contactsAdapter != null) {
            contactsAdapter.setPresentableContactClickListener(null);
            contactsAdapter.setPresentableContactCheckListener(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Removes the sorted-list callback added in initAdapter before the fragment stops.
     */
    @Override
    public void onStop() {
        if (contactsAdapter != null) {
            contactsAdapter.removeCallback(this);
        }
        super.onStop();
    }

    /**
     * Records the first visible row so that onEditFinished can scroll back to it after the next
     * adapter edit.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    /**
     * Prefers the host activity as the interaction listener and falls back to the parent fragment;
     * if neither implements it, any listener set earlier through a setter is kept.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnContactsListFragmentInteractionListener) {
            listener = (OnContactsListFragmentInteractionListener) context;
        } else {
            if (getParentFragment() instanceof OnContactsListFragmentInteractionListener) {
                listener = (OnContactsListFragmentInteractionListener) getParentFragment();
            }
        }
    }

    /**
     * Mirrors the model's new checked flag into checkedContactHashSet, which refreshData reads
     * when rebuilding in check mode, and then notifies the listener.
     */
    @Override
    public void onContactChecked(UiContactModel contact) {
        if (contact.isChecked()) {
            checkedContactHashSet.add(contact.getId());
        } else {
            checkedContactHashSet.remove(contact.getId());
        }

        if (listener != null) {
            listener.onContactChecked(contact, contact.isChecked());
        }
    }

    /**
     * Taps are ignored in check mode. Without a listener, only cameras react: they start a camera
     * call through onCameraSelected.
     */
    @Override
    public void onContactClick(UiContactModel contact) {
        if (contact == null || isCheckMode) {
            return;
        }
        if (listener != null) {
            listener.OnContactClick(contact.getId());
        } else {
            Contact clickedContact = addressBookManager.getContact(contact.getId());
            if (clickedContact instanceof Camera) {
                onCameraSelected(((Camera) clickedContact));
            }
        }
    }

    /**
     * When long-click check mode is enabled, the pressed contact becomes the first checked item.
     * The listener is notified in either case, but not when check mode was already on.
     */
    @Override
    public void onContactLongClick(UiContactModel contact, View view) {
        if (isCheckMode) {
            return;
        }
        if (enableCheckModeByLongClick) {
            isCheckMode = true;
            contact.setChecked(true);
            checkedContactHashSet.add(contact.getId());

        }

        if (listener != null) {
            listener.onContactLongClick(contact);
        }
    }

    /**
     * A null query is ignored and the previous filterQuery stays. Filtering runs asynchronously,
     * and results reach the adapter in the filter's publishResults.
     */
    @Override
    public void filterList(String query) {
        if (query == null) {
            return;
        }
        filterQuery = query;
        if (contactsAdapter != null) {
            contactsAdapter.getFilter().filter(query);
        }
    }

    /**
     * Entering search lowers the row threshold for toolbar scrolling. While isSearching is set,
     * every event handler ignores updates.
     */
    @Override
    public void beginSearch() {
        isSearching = true;
        refreshToolBarBehaviour();
    }

    /**
     * Restores the browsing threshold and hides any no-results message left from the search.
     */
    @Override
    public void endSearch() {
        isSearching = false;
        refreshToolBarBehaviour();
        if (textViewNoResult != null) {
            textViewNoResult.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditStarted() {
    }

    /**
     * Called after each sorted-list edit. It re-evaluates toolbar scrolling and the empty message,
     * then restores a saved scroll position once. The cast relies on the LinearLayoutManager
     * installed by setRecyclerView.
     */
    @Override
    public void onEditFinished() {
        refreshToolBarBehaviour();
        displayNoContactsAlert(sourceData.isEmpty());

        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (scrollPosition > 0 && layoutManager != null) {
            layoutManager.scrollToPosition(scrollPosition);
            scrollPosition = 0;
        }
    }

    public void setContactClickListener(OnContactsListFragmentInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * On small screens, applies the current touch-mode state immediately, just as the touch-mode
     * listener does on later changes.
     */
    public void setCollapsedToolBarBehaviorListener(CollapsedToolBarBehaviorListener listener) {
        this.collapsedToolBarBehaviorListener = listener;
        if (listener != null && getView() != null && getContext() != null && getContext().getResources().getBoolean(R.bool.isSmallScreen)) {
            if (getView().isInTouchMode()) {
                listener.turnOnToolbarScrolling();
            } else {
                listener.turnOffToolbarScrolling();
            }
        }
    }

    /**
     * The array must be non-null. The adapter is replaced only when no query is active; otherwise
     * it keeps its filtered rows until the next filter pass.
     */
    public void updateSourceContacts(String[] fixedContacts) {
        this.fixedContacts = fixedContacts;
        fixedContactHashSet = new HashSet<>(Arrays.asList(this.fixedContacts));
        refreshData();
        if (TextUtils.isEmpty(filterQuery)) {
            if (contactsAdapter != null) {
                contactsAdapter.edit().replaceAll(sourceData.values()).commit();
            }
        }
    }

    public void setContactsListFragmentInteractionListener(OnContactsListFragmentInteractionListener listener) {
        this.listener = listener;
    }

    public void setContactActionsClickListener(ContactActionsClickListener listener) {
        contactActionsClickListener = listener;
    }

    /**
     * Returns ids in the adapter's current sorted and filtered order, or an empty list when no
     * adapter exists yet.
     */
    public ArrayList<String> getCurContactsIds() {
        ArrayList<String> ids = new ArrayList<>();
        if (contactsAdapter == null) {
            return ids;
        }
        for (int i = 0; i < contactsAdapter.getItemCount(); i++) {
            ids.add(contactsAdapter.getItem(i).getId());
        }
        return ids;
    }

    /**
     * Clears only the cached model's checked flag, and only when the recycler has an adapter. In
     * check mode, refreshData carries this flag forward through prevDataMap for the fixed, Groups
     * and AllContactsOnlineFirst lists.
     */
    public void unCheckContact(String contactId) {
        UiContactModel contact = sourceData.get(contactId);
        if (contact != null) {
            if (recyclerView != null) {
                if (recyclerView.getAdapter() != null) {
                    contact.setChecked(false);
                }
            }
        }
    }

    public void setVisibleToUser(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * The data is rebuilt because getUiContactModel copies isCheckMode into every model. Checked
     * ids are dropped only after leaving check mode, so the rebuild above still sees them.
     */
    public void setIsQuickActionMode(boolean isQuickActionMode) {
        isCheckMode = isQuickActionMode;
        if (contactsAdapter != null) {
            refreshData();
            refreshAdapter();
        }
        if (!isCheckMode) {
            checkedContactHashSet.clear();
        }
    }

    public void setCheckModeListener(CheckModeListener listener) {
        this.checkModeListener = listener;
    }

    /**
     * Delegates to the host activity when attached and always reports the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (getActivity() == null) {
            super.onBackPressed();
        } else {
            getActivity().onBackPressed();
        }
        return true;
    }

    /**
     * Turns off change animations so that in-place model replacements, such as presence updates,
     * redraw without cross-fading. It has no effect once refreshData has removed the animator for
     * large lists.
     */
    private void setRecyclerView() {

        if (recyclerView == null)
            return;

        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * The message appears only when the result count is zero, a non-empty query exists and the
     * no-contacts alert is not already visible. Trailing whitespace is stripped for display: "ann
     * " shows as "ann", and an all-space query shows only the label.
     */
    private void displayNoResults(int resultLength) {
        if (textViewNoResult == null) {
            return;
        } else if (resultLength == 0 && filterQuery != null && !filterQuery.isEmpty() && !(textViewNoContacts.getVisibility() == View.VISIBLE)) {
            String displayText = (filterQuery.trim().length() != 0 ? filterQuery.replaceAll("\\s+$", "") : "");
            textViewNoResult.setText(getResources().getString(R.string.address_book_no_result) + " " + displayText);
            textViewNoResult.setVisibility(View.VISIBLE);
        } else {
            textViewNoResult.setVisibility(View.GONE);
        }
    }

    /**
     * The Boolean result of openCamera is unboxed. On false a toast is shown and no activity
     * starts; otherwise CameraCallActivity opens for this camera id.
     */
    private void onCameraSelected(Camera camera) {
        Boolean isCallStarted = voiceManager.openCamera(camera.getId());
        if (!isCallStarted) {
            Toast.makeText(getContext(), R.string.call_dial_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        CameraCallActivity_
                .intent(this)
                .cameraId(camera.getId())
                .start();
    }

    /**
     * Returns null only for a null contact. Without an active transmission, the four transmission
     * fields are null.
     */
    private UiContactModel getUiContactModel(Contact contact, boolean isChecked) {

        if (contact == null) {
            return null;
        }

        ActiveTransmission activeTransmission = activityManager.getActiveTransmissions(contact.getId());
        if (activeTransmission == null) {
            return new UiContactModel(contact, null, null, null, null, isChecked, isCheckMode);
        }

        // The talking party's name comes from the address book when the contact is known, or else
        // from the name stored in the transmission; its color is available only for known
        // contacts.
        Contact iTalkContact = addressBookManager.getContact(activeTransmission.getActiveContactId());
        String activeContactDisplayName = (iTalkContact != null ? iTalkContact.getDisplayName() : activeTransmission.getActiveContactDisplayName());
        String activeContactColor = (iTalkContact != null ? iTalkContact.getColor() : null);

        return new UiContactModel(contact, activeTransmission.getIncomingTransmissionType(), activeTransmission.getOutgoingTransmissionType(), activeContactDisplayName, activeContactColor, isChecked, isCheckMode);
    }

    /**
     * Synchronized on the fragment, like the presence, transmission and details handlers, so that
     * a rebuild and an incremental patch never interleave on sourceData.
     */
    private synchronized void refreshData() {

        ConcurrentHashMap<String, UiContactModel> prevDataMap;
        // Only check mode snapshots the old models, so that rebuilt rows can inherit their checked
        // flags. The branches differ in priority: fixed, Groups and AllContactsOnlineFirst prefer
        // the old model, Users prefers checkedContactHashSet, Online uses only the set, and Map
        // and Messaging rows are never checked.
        if (isCheckMode) {
            prevDataMap = new ConcurrentHashMap<>(sourceData);
        } else {
            prevDataMap = new ConcurrentHashMap<>();
        }

        // Group-members mode leaves the map for loadGroupMembers to clear, and that happens only
        // when the member fetch returns a result.
        if (TextUtils.isEmpty(groupMembersId)) {
            sourceData.clear();
        }
        if (groupMembersId != null) {
            loadGroupMembers();
        } else if (fixedContacts != null) {
            for (String contactId : fixedContacts) {
                // Arrays.asList wraps ignoreContacts for each contact, so the exclusion check is a
                // linear scan of the array.
                if (ignoreContacts == null || !Arrays.asList(ignoreContacts).contains(contactId)) {
                    Contact contact = addressBookManager.getContact(contactId);
                    if (contact != null) {
                        UiContactModel contactModel = getUiContactModel(contact, false);
                        if (isCheckMode) {
                            if (prevDataMap.get(contact.getId()) != null) {
                                contactModel.setChecked(prevDataMap.get(contact.getId()).isChecked());
                            } else {
                                contactModel.setChecked(checkedContactHashSet.contains(contact.getId()));
                            }
                        }
                        sourceData.put(contactModel.getId(), contactModel);
                    }
                }
            }
        } else if (contactsType == ContactsFragmentType.Groups) {
            for (Group contact : addressBookManager.getGroupsList()) {
                if (ignoreContacts == null || !Arrays.asList(ignoreContacts).contains(contact.getId())) {
                    boolean isChecked = false;
                    if (isCheckMode) {
                        if (prevDataMap.get(contact.getId()) != null) {
                            isChecked = prevDataMap.get(contact.getId()).isChecked();
                        } else {
                            isChecked = checkedContactHashSet.contains(contact.getId());
                        }
                    }
                    UiContactModel contactModel = getUiContactModel(contact, isChecked);
                    if (contactModel != null) {
                        sourceData.put(contactModel.getId(), contactModel);
                    }
                }
            }
        } else if (contactsType == ContactsFragmentType.Online) {
            for (User contact : addressBookManager.getUsersList()) {
                if (ignoreContacts == null || !Arrays.asList(ignoreContacts).contains(contact.getId())) {

                    boolean isChecked = false;
                    if (isCheckMode) {
                        isChecked = checkedContactHashSet.contains(contact.getId());
                    }

                    UiContactModel contactModel = getUiContactModel(contact, isChecked);
                    // The Online list keeps only users whose presence is connected or in
                    // emergency.
                    if (contactModel != null && (contactModel.getPresence().isConnected() || contactModel.getPresence().isEmergency())) {

                        sourceData.put(contactModel.getId(), contactModel);
                    }
                }
            }
        } else if (contactsType == ContactsFragmentType.MapContacts) {
            for (User contact : addressBookManager.getUsersList()) {
                // Map rows need a location and a connected presence that is not in standby.
                // Standby is checked again on the built model.
                if ((contact.getLocation() != null) && (Presence.isConnected(contact.getPresence())) && !(contact.getPresence().isStandby())) {

                    if (ignoreContacts == null || !Arrays.asList(ignoreContacts).contains(contact.getId())) {
                        UiContactModel contactModel = getUiContactModel(contact, false);
                        if (contactModel != null &&
                                !contactModel.getPresence().isStandby()) {

                            sourceData.put(contactModel.getId(), contactModel);
                        }
                    }
                }
            }
        } else if (contactsType == ContactsFragmentType.Users) {
            for (User contact : addressBookManager.getUsersList()) {
                if (ignoreContacts == null || !Arrays.asList(ignoreContacts).contains(contact.getId())) {
                    boolean isChecked = false;
                    if (isCheckMode) {
                        if (checkedContactHashSet.contains(contact.getId())) {
                            isChecked = checkedContactHashSet.contains(contact.getId());
                        } else if (prevDataMap.get(contact.getId()) != null) {
                            isChecked = prevDataMap.get(contact.getId()).isChecked();
                        }
                    }
                    UiContactModel contactModel = getUiContactModel(contact, isChecked);
                    if (contactModel != null) {
                        sourceData.put(contactModel.getId(), contactModel);
                    }
                }
            }
        } else if (contactsType == ContactsFragmentType.MessagingContacts) {
            for (User contact : addressBookManager.getUsersList()) {
                if (ignoreContacts == null || !Arrays.asList(ignoreContacts).contains(contact.getId())) {
                    UiContactModel contactModel = getUiContactModel(contact, false);
                    if (contactModel != null) {
                        sourceData.put(contactModel.getId(), contactModel);
                    }
                }
            }
            // Messaging lists combine all users with groups that support messaging, in one
            // id-keyed map.
            for (Group group : addressBookManager.getMessagingSupportedGroups()) {
                if (ignoreContacts == null || !Arrays.asList(ignoreContacts).contains(group.getId())) {
                    UiContactModel contactModel = getUiContactModel(group, false);
                    if (contactModel != null) {
                        sourceData.put(contactModel.getId(), contactModel);
                    }
                }
            }
        } else if (contactsType == ContactsFragmentType.AllContactsOnlineFirst) {
            for (User contact : addressBookManager.getUsersList()) {
                if (ignoreContacts == null || !Arrays.asList(ignoreContacts).contains(contact.getId())) {
                    boolean isChecked = false;
                    if (isCheckMode) {
                        if (prevDataMap.get(contact.getId()) != null) {
                            isChecked = prevDataMap.get(contact.getId()).isChecked();
                        } else {
                            isChecked = checkedContactHashSet.contains(contact.getId());
                        }
                    }
                    UiContactModel contactModel = getUiContactModel(contact, isChecked);
                    if (contactModel != null) {
                        sourceData.put(contactModel.getId(), contactModel);
                    }
                }
            }

            for (Group contact : addressBookManager.getGroupsList()) {
                if (ignoreContacts == null || !Arrays.asList(ignoreContacts).contains(contact.getId())) {

                    boolean isChecked = false;
                    if (isCheckMode) {
                        if (prevDataMap.get(contact.getId()) != null) {
                            isChecked = prevDataMap.get(contact.getId()).isChecked();
                        } else {
                            isChecked = checkedContactHashSet.contains(contact.getId());
                        }
                    }
                    UiContactModel contactModel = getUiContactModel(contact, isChecked);
                    if (contactModel != null) {
                        sourceData.put(contactModel.getId(), contactModel);
                    }
                }
            }
        }
        // At 2500 or more entries the item animator is removed and never reinstalled here, which
        // keeps large replaceAll diffs from animating.
        if (sourceData.size() >= 2500 && recyclerView != null) {
            recyclerView.setItemAnimator(null);
        }
    }


    /**
     * Runs synchronously inside refreshData. The loading text appears only when nothing is listed
     * yet, so existing rows are not covered during a reload.
     */
    protected void loadGroupMembers() {
        duringLoadingGroupMembers = true;
        if (sourceData.size() == 0) {
            showLoadingTextView(true);
        }

        groupMembers = addressBookManager.getGroupMembers(groupMembersId);

        // A null member table leaves the previous sourceData untouched instead of emptying the
        // list.
        if (groupMembers != null) {
            sourceData.clear();
            for (Contact member : groupMembers.values()) {
                if (member == null) continue;
                // The signed-in user's member entry gets the display name held in "you", set on
                // the member object itself.
                if (!TextUtils.isEmpty(member.getId()) && member.getId().equals(addressBookManager.getMyContact().getId())) {
                    member.setDisplayName(you);
                }
                UiContactModel contactModel = getUiContactModel(member, false);
                sourceData.put(contactModel.getId(), contactModel);
            }
        }
        duringLoadingGroupMembers = false;
        showLoadingTextView(false);
        // Pushes the loaded members at once, so refreshData's caller does not need to refresh the
        // adapter in this mode.
        refreshAdapter();
    }

    protected void showLoadingTextView(boolean isVisible) {
        if (textViewLoading != null) {
            textViewLoading.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces the adapter content with all of sourceData, whatever filterQuery holds.
     */
    protected void refreshAdapter() {
        if (contactsAdapter != null) {
            contactsAdapter.edit().replaceAll(sourceData.values()).commit();
        }
    }

    /**
     * In every empty case the no-contacts view is made visible, even alongside the loading text.
     * Types without a matching branch keep whatever text the view already had.
     */
    private void displayNoContactsAlert(boolean isEmpty) {

        if (textViewNoContacts == null)
            return;

        if (!isEmpty) {
            textViewNoContacts.setVisibility(View.GONE);
        } else {
            if (textViewNoResult != null) {
                textViewNoResult.setVisibility(View.GONE);
            }
            if (duringLoadingGroupMembers && !TextUtils.isEmpty(groupMembersId) && textViewLoading != null)
                textViewLoading.setVisibility(View.VISIBLE);
            else if (contactsType == ContactsFragmentType.Groups) {
                textViewNoContacts.setText(R.string.address_book_no_groups);
            } else if (contactsType == ContactsFragmentType.Online) {
                textViewNoContacts.setText(R.string.address_book_no_online_users);
            } else if (contactsType == ContactsFragmentType.Users) {
                textViewNoContacts.setText(R.string.address_book_no_users);
            } else if (contactsType == ContactsFragmentType.AllContactsOnlineFirst) {
                textViewNoContacts.setText(R.string.address_book_no_contacts);
            }
            textViewNoContacts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the Filter worker thread. Each match is a new model with favorite cleared, so
     * favorites are not sorted first in filtered results. The display name is highlighted on its
     * own, but only the first matching metadata field, in the order department, role, info, short
     * code, is flagged; a query matching both department and role flags only the department.
     */
    private List<UiContactModel> filterByText(Collection<UiContactModel> sourceData, String query) {
        final List<UiContactModel> results = new ArrayList<>();
        int accentColor = ThemeColorsHelper.getPrimaryColor(getContext());
        for (UiContactModel contact : sourceData) {
            boolean matchesQuery = false;
            UiContactModel contactToCheck = new UiContactModel(contact, false);
            contactToCheck.setFavorite(false);
            if (!TextUtils.isEmpty(query)) {
                if (StringUtils.isMatch(contact.getDisplayName(), query)) {
                    //Display name
                    contactToCheck.setSpannable(StringUtils.createSpannableText(contact.getDisplayName(), query, accentColor));
                    matchesQuery = true;
                }
                if (StringUtils.isMatch(contact.getMetadataDepartment(), query)) {
                    contactToCheck.setMatchDepartment(true);
                    contactToCheck.setSpannableSearchResult(StringUtils.createSpannableText(contact.getMetadataDepartment(), query, accentColor));
                    matchesQuery = true;
                } else if (StringUtils.isMatch(contact.getMetadataRole(), query)) {
                    contactToCheck.setMatchRole(true);
                    contactToCheck.setSpannableSearchResult(StringUtils.createSpannableText(contact.getMetadataRole(), query, accentColor));
                    matchesQuery = true;
                } else if (StringUtils.isMatch(contact.getMetadataInfo(), query)) {
                    contactToCheck.setMatchInfo(true);
                    contactToCheck.setSpannableSearchResult(StringUtils.createSpannableText(contact.getMetadataInfo(), query, accentColor));
                    matchesQuery = true;
                } else if (StringUtils.isMatch(contact.getMetadataShortCode(), query)) {
                    contactToCheck.setMatchShortCode(true);
                    contactToCheck.setSpannableSearchResult(StringUtils.createSpannableText(contact.getMetadataShortCode(), query, accentColor));
                    matchesQuery = true;
                }
            } else {
                // an empty query keeps every contact
                matchesQuery = true;
            }
            if (matchesQuery) {
                results.add(contactToCheck);
            }
        }
        return results;
    }

    /**
     * Does nothing until the fragment is marked visible and has a toolbar listener, an adapter and
     * a recycler.
     */
    private void refreshToolBarBehaviour() {
        if (isVisibleToUser && collapsedToolBarBehaviorListener != null) {
            if (contactsAdapter != null && recyclerView != null) {
                int size = contactsAdapter.getItemCount();
                if (size > (isSearching ? MAX_NUMBER_OF_ITEMS_IN_SCREEN_WHILE_SEARCHING : MAX_NUMBER_OF_ITEMS_IN_SCREEN_WHEN_NOT_SEARCHING)) {
                    collapsedToolBarBehaviorListener.turnOnToolbarScrolling();
                } else {
                    collapsedToolBarBehaviorListener.turnOffToolbarScrolling();
                }
            }
        }
    }

    /**
     * Toolbar scrolling follows touch mode: on while touching, off otherwise.
     */
    private void setTouchModeChangeListener() {
        recyclerView.getViewTreeObserver().addOnTouchModeChangeListener(isInTouchMode -> {
            if (collapsedToolBarBehaviorListener == null) {
                return;
            }
            if (isInTouchMode) {
                collapsedToolBarBehaviorListener.turnOnToolbarScrolling();
            } else {
                collapsedToolBarBehaviorListener.turnOffToolbarScrolling();
            }
        });
    }

    /**
     * A fresh adapter is built on every resume. Check mode always passes the fragment as the third
     * argument, MapContacts passes the action listener there, and group-members mode sorts with
     * the members comparator.
     */
    private void initAdapter() {
        if (getActivity() == null) {
            Logger.warn(TAG, "initAdapter() cannot init getActivity() is null");
            return;
        }

        if (isCheckMode) {
            contactsAdapter = new ContactsAdapter(getContext(), COMPARATOR, this, filter);
        } else if (contactsType == ContactsFragmentType.MapContacts) {
            contactsAdapter = new ContactsAdapter(getContext(), COMPARATOR, contactActionsClickListener, filter);
        } else {
            contactsAdapter = new ContactsAdapter(getContext(), TextUtils.isEmpty(groupMembersId) ? COMPARATOR : GROUP_MEMBERS_COMPARATOR, this, filter);
        }
        contactsAdapter.setPresentableContactCheckListener(this);
        if (contactsType == ContactsFragmentType.MapContacts) {
            contactsAdapter.setContactActionsClickListener(contactActionsClickListener);
        }
        contactsAdapter.addCallback(this);
        // Re-applies the stored query, so the new adapter starts with the same filtered view as
        // before.
        contactsAdapter.getFilter().filter(filterQuery);

        if (recyclerView != null)
            recyclerView.setAdapter(contactsAdapter);
    }

    /**
     * A null presence is replaced by a default Presence so that the presence checks never see
     * null. Ties always fall back to a case-insensitive name order reduced to -1, 0 or 1.
     */
    private void initComparators() {
        COMPARATOR = new SortedListAdapter.ComparatorBuilder<UiContactModel>()
                .setOrderForModel(UiContactModel.class, (left1, right1) -> {
                    Presence left;
                    if (left1.getPresence() != null) {
                        left = left1.getPresence();
                    } else {
                        left = new Presence();
                    }

                    Presence right;
                    if (right1.getPresence() != null) {
                        right = right1.getPresence();
                    } else {
                        right = new Presence();
                    }

                    int compare = 0;
                    // Users and Online lists always put favorites first. Groups compare favorites
                    // only when one side is a favorite, which gives the same order. For example,
                    // in Users a favorite "zed" against a non-favorite "amy" gives
                    // Boolean.compare(false, true) = -1, so "zed" is listed first.
                    if (((left1.isFavorite() || right1.isFavorite()) &&
                            contactsType == ContactsFragmentType.Groups) ||
                            (contactsType == ContactsFragmentType.Users || contactsType == ContactsFragmentType.Online)) {
                        compare = Boolean.compare(right1.isFavorite(), left1.isFavorite());
                    } else if (contactsType == ContactsFragmentType.MapClusterContacts) {
                        compare = Boolean.compare(right.isEmergency(), left.isEmergency());
                    } else if (contactsType == ContactsFragmentType.AllContactsOnlineFirst) {
                        compare = Boolean.compare(Presence.isConnected(right), Presence.isConnected(left));
                    }

                    if (compare != 0) {
                        return compare;
                    }
                    //by display name
                    return Integer.signum(left1.getDisplayName().compareToIgnoreCase(right1.getDisplayName()));
                })
                .build();

        GROUP_MEMBERS_COMPARATOR = new SortedListAdapter.ComparatorBuilder<UiContactModel>()
                .setOrderForModel(UiContactModel.class, (left1, right1) -> {
                    Presence left;
                    if (left1.getPresence() != null) {
                        left = left1.getPresence();
                    } else {
                        left = new Presence();
                    }

                    Presence right;
                    if (right1.getPresence() != null) {
                        right = right1.getPresence();
                    } else {
                        right = new Presence();
                    }

                    int myPosition = 0;

                    // The signed-in user always sorts first. If the left side is "me",
                    // Boolean.compare(false, true) = -1. After that, members are ordered by
                    // emergency, then online, then connected, and then by name.
                    boolean isLeftMe = left1.getId().equals(addressBookManager.getMyContact().getId());
                    boolean isRightMe = right1.getId().equals(addressBookManager.getMyContact().getId());

                    if (isLeftMe || isRightMe) {
                        myPosition = Boolean.compare(isRightMe, isLeftMe);
                    } else {
                        //by emergency
                        int compare = Boolean.compare(right.isEmergency(), left.isEmergency());
                        if (compare != 0) {
                            return compare;
                        }

                        //by online
                        compare = Boolean.compare(Presence.isOnline(right), Presence.isOnline(left));
                        if (compare != 0) {
                            return compare;
                        }
                        //by connected
                        compare = Boolean.compare(Presence.isConnected(right), Presence.isConnected(left));
                        if (compare != 0) {
                            return compare;
                        }

                        //by display name
                        return Integer.signum(left1.getDisplayName().compareToIgnoreCase(right1.getDisplayName()));
                    }

                    return myPosition;
                })
                .build();

        // performFiltering runs on a worker thread and publishResults on the UI thread.
        filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<UiContactModel> filteredList = filterByText(sourceData.values(), charSequence.toString());
                FilterResults filterResults = new FilterResults();
                filterResults.count = filteredList.size();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                displayNoResults(filterResults.count);

                if (contactsAdapter == null) {
                    return;
                } else if (filterResults.count > 0) {
                    if (filterResults.values instanceof ArrayList) {
                        // An unfiltered full result outside group mode pushes the original
                        // sourceData models instead of the favorite-cleared copies, so favorite
                        // ordering and the models' own state return once the query is cleared.
                        if (TextUtils.isEmpty(groupMembersId) && filterResults.count == sourceData.size() && charSequence.toString().isEmpty()) {
                            contactsAdapter.edit().replaceAll(sourceData.values()).commit();
                        } else {
                            contactsAdapter.edit().replaceAll((ArrayList) filterResults.values).commit();
                        }
                    }
                } else {
                    // Zero matches empties the adapter, and displayNoResults above has already
                    // decided whether to show the message.
                    contactsAdapter.edit().replaceAll(new ArrayList<>()).commit();
                }
            }
        };
    }

    /**
     * A full rebuild for type-driven and fixed lists; group-members lists ignore it. The adapter
     * is replaced only when no query is active.
     */
    @Subscribe(priority = 8, threadMode = ThreadMode.MAIN)
    public void onEvent(UIContactsChangedEvent event) {
        if (!TextUtils.isEmpty(groupMembersId)) {
            return;
        } else if (isSearching) {
            return;
        }
        refreshData();
        if (TextUtils.isEmpty(filterQuery)) {
            if (contactsAdapter != null) {
                contactsAdapter.edit().replaceAll(sourceData.values()).commit();
            }
        }
    }

    /**
     * Delivered on the posting thread; refreshData's synchronization guards the map. The handler
     * returns early when the removal holds nothing of the kind this list shows, and drops removed
     * ids from the checked set so that a rebuild cannot re-check them.
     */
    @Subscribe(priority = 8, threadMode = ThreadMode.POSTING)
    public void onEvent(final UIContactsRemovedEvent event) {
        if (!TextUtils.isEmpty(groupMembersId)) {
            return;
        } else if (isSearching) {
            return;
        } else if (event.getRemovedGroups().size() == 0 && contactsType == ContactsFragmentType.Groups) {
            return;
        } else if (event.getRemovedUsers().size() == 0 && (contactsType == ContactsFragmentType.Users || contactsType == ContactsFragmentType.Online)) {
            return;
        }
        for (Group group : event.getRemovedGroups()) {
            if (!TextUtils.isEmpty(groupMembersId)) {
                if (TextUtils.equals(groupMembersId, group.getId())) {
                    groupMembersId = null;
                    return;
                }
            }
            checkedContactHashSet.remove(group.getId());
        }
        for (User user : event.getRemovedUsers()) {
            checkedContactHashSet.remove(user.getId());
        }
        refreshData();
        if (TextUtils.isEmpty(filterQuery)) {
            if (contactsAdapter != null) {
                contactsAdapter.edit().replaceAll(sourceData.values()).commit();
            }
        }
    }

    /**
     * Only type-driven lists react, because fixed and group-member lists do not pick up new
     * address-book entries on their own.
     */
    @Subscribe(priority = 8, threadMode = ThreadMode.MAIN)
    public void onEvent(final UIContactsAddedEvent event) {
        if (isSearching) {
            return;
        }
        if (fixedContacts == null && TextUtils.isEmpty(groupMembersId)) {
            if (event.getNewGroups().size() == 0 && contactsType == ContactsFragmentType.Groups) {
                return;
            } else if (event.getNewUsers().size() == 0 && (contactsType == ContactsFragmentType.Users || contactsType == ContactsFragmentType.Online)) {
                return;
            }
            refreshData();
            if (TextUtils.isEmpty(filterQuery)) {
                if (contactsAdapter != null) {
                    contactsAdapter.edit().replaceAll(sourceData.values()).commit();
                }
            }
        }
    }

    /**
     * Patches single entries instead of rebuilding. Fixed and group lists update only ids they
     * already hold, and each checked flag is carried over from the previous model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UIContactPresenceChangedEvent event) {
        if (contactsType == ContactsFragmentType.Groups) {
            return;
        } else if (isSearching) {
            return;
        }
        synchronized (this) {
            for (UserPresenceUpdateModel updatedContactPresence : event.getPresenceMap().values()) {

                // Unchanged presences are skipped; the two Presence references are compared by
                // identity.
                if (updatedContactPresence.Presence == updatedContactPresence.PreviousPresence) {
                    continue;
                } else if (fixedContacts != null && !sourceData.containsKey(updatedContactPresence.User.getId())) {
                    continue;
                } else if (ignoreContacts != null && Arrays.asList(ignoreContacts).contains(updatedContactPresence.User.getId())) {
                    continue;
                } else if (!TextUtils.isEmpty(groupMembersId) && !sourceData.containsKey(updatedContactPresence.User.getId())) {
                    continue;
                }

                UiContactModel prevContact = sourceData.get(updatedContactPresence.User.getId());
                boolean isChecked = (prevContact != null) ? prevContact.isChecked() : false;
                UiContactModel contactModel = getUiContactModel(updatedContactPresence.User, isChecked);
                // Users always stay listed. Other lists keep a contact only while connected, and
                // OnlineWithoutStandby also drops standby users; a user who disconnects from an
                // Online list is removed. Members already shown in group mode are always kept.
                boolean shouldDisplay = contactsType == ContactsFragmentType.Users ||
                        (updatedContactPresence.Presence.isConnected() &&
                                !(updatedContactPresence.Presence.isStandby() &&
                                        contactsType == ContactsFragmentType.OnlineWithoutStandby));

                if (groupMembersId != null && sourceData.containsKey(updatedContactPresence.User.getId())) {
                    shouldDisplay = true;
                }

                if (shouldDisplay) {
                    sourceData.put(contactModel.getId(), contactModel);
                    if (TextUtils.isEmpty(filterQuery) || contactModel.getDisplayName().toLowerCase().contains(filterQuery.toLowerCase())) {
                        contactModel.setSpannable(StringUtils.createSpannableText(contactModel.getDisplayName(),
                                filterQuery,
                                ThemeColorsHelper.getPrimaryColor(getContext())));
                    }
                } else {
                    sourceData.remove(contactModel.getId());
                }
            }

            // Pushes the full map after the batch, whatever filterQuery holds.
            if (contactsAdapter != null)
                contactsAdapter.edit().replaceAll(sourceData.values()).commit();
        }
    }

    /**
     * A chain of guards skips unknown contacts, ids outside fixed or group lists, ignored ids,
     * contact kinds the list type does not show, and disconnected users in Online lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UIContactTransmissionChangeEvent event) {
        Contact contact = addressBookManager.getContact(event.getContactId());
        if (contact == null) {
            return;
        } else if (isSearching) {
            return;
        } else if (fixedContacts != null && !sourceData.containsKey(event.getContactId())) {
            return;
        } else if (!TextUtils.isEmpty(groupMembersId) && !sourceData.containsKey(event.getContactId())) {
            return;
        } else if (groupMembersId != null && !sourceData.containsKey(event.getContactId())) {
            return;
        } else if (ignoreContacts != null && Arrays.asList(ignoreContacts).contains(event.getContactId())) {
            return;
        } else if (contactsType == ContactsFragmentType.Groups && contact instanceof User) {
            return;
        } else if ((contactsType == ContactsFragmentType.Online ||
                contactsType == ContactsFragmentType.Users) && contact instanceof Group) {
            return;
        } else if (contactsType == ContactsFragmentType.Online && contact instanceof User) {
            if (!((User) contact).getPresence().isConnected()) return;
        }

        // The model is rebuilt so that it picks up the new transmission state, keeping its checked
        // flag. It is always stored in sourceData, but it is added to the adapter only when it
        // passes the current name filter.
        synchronized (this) {
            UiContactModel prevContact = sourceData.get(event.getContactId());
            boolean isChecked = (prevContact != null) ? prevContact.isChecked() : false;
            UiContactModel transmission = getUiContactModel(contact, isChecked);
            sourceData.put(transmission.getId(), transmission);
            if (contactsAdapter != null && (TextUtils.isEmpty(filterQuery) || transmission.getDisplayName().toLowerCase().contains(filterQuery.toLowerCase()))) {
                transmission.setSpannable(StringUtils.createSpannableText(transmission.getDisplayName(),
                        filterQuery,
                        ThemeColorsHelper.getPrimaryColor(getContext())));
                contactsAdapter.edit().add(transmission).commit();
            }
        }
    }

    /**
     * Refreshes only contacts already listed. Each old model is removed from the adapter before
     * its replacement is added, and the replacement is built unchecked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UIContactsDetailsUpdateEvent event) {
        synchronized (this) {
            if (sourceData == null) {
                return;
            }
            if (isSearching) {
                return;
            }
            boolean isDataUpdated = false;
            for (String contactId : event.getUpdateContactIds()) {
                if (TextUtils.isEmpty(contactId) || !sourceData.containsKey(contactId)) {
                    continue;
                }
                Contact contact = addressBookManager.getContact(contactId);
                UiContactModel contactToAdd = getUiContactModel(contact, false);
                if (contactsAdapter != null)
                    contactsAdapter.edit().remove(sourceData.get(contactId)).commit();
                // A contact no longer found in the address book yields null; its row leaves the
                // adapter, but its old model stays in sourceData.
                if (contactToAdd != null) {
                    sourceData.put(contactId, contactToAdd);
                    isDataUpdated = true;
                    if (contactsAdapter != null)
                        contactsAdapter.edit().add(contactToAdd).commit();
                }
            }
            // Re-running the filter recomputes highlights and matches for the replaced models.
            if (isDataUpdated && contactsAdapter != null) {
                contactsAdapter.getFilter().filter(filterQuery);
            }
        }
    }

    /**
     * Uses EventBus's default posting thread. Only updates for the displayed group count, and only
     * for members unknown to the address book other than the signed-in user; their presence exists
     * only in these updates.
     */
    @Subscribe
    public void onEvent(final UIGroupMembersPresenceChangedEvent event) {
        if (TextUtils.isEmpty(groupMembersId)) {
            return;
        } else if (isSearching) {
            return;
        }
        boolean isDataUpdated = false;
        for (GroupMemberPresenceUpdate update : event.groupMemberPresenceUpdates) {
            if (update == null) continue;
            if (TextUtils.equals(update.getGroupId(), groupMembersId) &&
                    addressBookManager.getContact(update.getMemberId()) == null) {
                if (!TextUtils.equals(update.getMemberId(), applicationDataManager.getMyUserId())) {
                    Log.d(TAG, String.format("UIGroupMembersPresenceChangedEvent: %s  in group: %s presence: %s",
                            update.getMemberId(),
                            update.getGroupId(),
                            update.getPresence() != null ? update.getPresence().getPresenceMode() : null));

                    Contact member = groupMembers != null ? groupMembers.get(update.getMemberId()) : null;
                    if (member == null) continue;
                    UiContactModel contactToAdd = getUiContactModel(member, false);
                    // Collapses the reported presence to two states: connected and available, or
                    // disconnected and unavailable. A missing presence counts as disconnected.
                    boolean isConnected = update.getPresence() != null && update.getPresence().isConnected();

                    contactToAdd.setPresence(
                            new Presence(isConnected ? PresenceType.Connected : PresenceType.Disconnected,
                                    isConnected ? PresenceMode.available : PresenceMode.unavailable));
                    sourceData.put(contactToAdd.getId(), contactToAdd);
                    isDataUpdated = true;
                }
            }
        }
        if (isDataUpdated && contactsAdapter != null) {
            contactsAdapter.edit().replaceAll(sourceData.values()).commit();
        }
    }

    /**
     * Callbacks to the hosting activity or parent fragment. Clicks report only the contact id,
     * while check and long-click events pass the whole model.
     */
    public interface OnContactsListFragmentInteractionListener {
        void onContactChecked(UiContactModel item, boolean isChecked);

        void onContactLongClick(UiContactModel item);

        void OnContactClick(String contactId);
    }
}

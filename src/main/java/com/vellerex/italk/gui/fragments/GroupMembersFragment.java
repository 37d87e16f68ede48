/*
 * Lists the members of one group in a nested ContactsListFragment and opens a chat with a tapped
 * member. afterViews builds the list for contactId and sets the header. Search panel callbacks
 * forward the query and search state to the list. A member already in the address book is opened
 * at once. For an unknown member, when unlinked-user search is enabled, the fragment asks the
 * address book to assign the member, shows a loading overlay and records the id in
 * assignContactId. A later UIContactsAddedEvent that carries that id cancels the ten-second
 * failure timer and navigates. Otherwise the timer clears the pending id and drops the loading
 * overlay.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UIContactsAddedEvent;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.models.ContactsFragmentType;
import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.views.widgets.SearchViewPanel;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.User;

import org.greenrobot.eventbus.Subscribe;

class GroupMembersFragment extends BaseFragment
        implements ContactsListFragment.OnContactsListFragmentInteractionListener,
        SearchViewPanel.SearchViewPanelListener {

    //region Variables

    //region Private

    private ContactsListFragment contactsFragment;
    /**
     * True between beginSearch and endSearch; while it is set, contact-added events are ignored,
     * so a pending assignment can only end by timeout.
     */
    private boolean isSearching;
    /**
     * Id of the member whose assignment is awaited, or null when none is pending; cleared by a
     * matching event or by the failure runnable.
     */
    private String assignContactId = null;

    //endregion Private

    String contactId;
    /**
     * Key under which the chosen member id is passed to the talk fragment.
     */
    static String KEY_CONTACT_ID = "contactId";
    /**
     * Last search text, written back into the panel on resume; endSearch resets it to empty so
     * nothing is restored.
     */
    String query;

    ApplicationDataManager applicationDataManager;
    AddressBookManager addressBookManager;

    //region Views
    RelativeLayout relativeLayoutTransparentScreen;
    ProgressBar progressBar;
    RelativeLayout relativeLayoutFailedToLoad;
    SearchViewPanel searchViewPanel;

    //endregion Views

    //endregion Variables

    //region Lifecycle

    public void afterViews() {
        if (relativeLayoutTransparentScreen != null) {
            relativeLayoutTransparentScreen.setVisibility(View.GONE);
        }

        // Lists the members of group contactId with online contacts first.
        contactsFragment = ContactsListFragment_.builder()
                .contactsType(ContactsFragmentType.AllContactsOnlineFirst)
                .groupMembersId(contactId)
                .build();
        contactsFragment.setContactClickListener(this);
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            // commitNow attaches the list at once instead of queueing, so it is in place before
            // the header is set.
            fragmentManager.beginTransaction().replace(R.id.contactListFragmentHolder, contactsFragment).commitNow();
        }

        if (searchViewPanel != null) {
            // The header falls back to the raw group id when the group is not in the address book
            // or its display name is empty.
            String contactName = contactId;
            Contact contact = addressBookManager.getContact(contactId);
            if (contact != null && !TextUtils.isEmpty(contact.getDisplayName())) {
                contactName = contact.getDisplayName();
            }

            searchViewPanel.setHeader(String.format(getString(R.string.group_members_list), contactName));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (searchViewPanel != null) {
            // The listener is set here and cleared in onPause, so panel callbacks only arrive
            // while the fragment is resumed.
            searchViewPanel.setSearchViewPanelListener(this);

            if (!TextUtils.isEmpty(query)) {
                searchViewPanel.setText(query);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchViewPanel != null) {
            searchViewPanel.setSearchViewPanelListener(null);
        }
    }

    //endregion Lifecycle

    //region Private
    private void navigationToTalkFragment(String userId) {
        // An empty id is ignored.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        Bundle arguments = new Bundle();
        arguments.putString(KEY_CONTACT_ID, userId);
        // Navigation only happens when the direct parent is a NavHostFragment; otherwise the call
        // does nothing.
        if(getParentFragment() instanceof NavHostFragment){
            safeNavigate((NavHostFragment) getParentFragment(), R.id.action_groupMembersFragment_to_talkFragment, arguments);
        }
    }

    //endregion Private

    //region Protected

    protected void assignContact(String contactId, boolean retry) {
        // Does nothing if the contact is already in the address book.
        Contact contact = addressBookManager.getContact(contactId);
        if (contact != null) { // already exists
            return;
        }

        // If the assignment cannot be started, the failure runnable is posted at once instead of
        // after the timeout.
        if (!addressBookManager.assignContact(contactId)) {
            failedAssignContactHandler.post(failedAssignContactRunnable);
            return;
        }

        // With retry false, the loading view is hidden and no id is recorded. With retry true, the
        // id is recorded and failure fires after 10,000 ms unless onEvent cancels it first;
        // OnContactClick always passes true.
        if (!retry) {
            showLoading(false);
        } else {
            // wait for the contact to arrive, give up after a timeout
            this.assignContactId = contactId;
            failedAssignContactHandler.postDelayed(failedAssignContactRunnable, 10_000);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     */
    Handler failedAssignContactHandler = new Handler();
    /**
     * Clears the pending id, shows the failure view and removes the loading overlay.
     */
    Runnable failedAssignContactRunnable = () -> {
        assignContactId = null;

        showFailedToLoad(true);
        showLoading(false);
        hideFailedToLoadWithDelay();
    };

    protected void showFailedToLoad(boolean isVisible) {
        if (relativeLayoutFailedToLoad != null) {
            relativeLayoutFailedToLoad.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected void hideFailedToLoadWithDelay() {
        showFailedToLoad(false);
    }

    /**
     * When shown, the overlay is made 80% opaque and the progress bar spins indeterminately; when
     * hidden, both are removed.
     */
    protected void showLoading(boolean isVisible) {
        if (relativeLayoutTransparentScreen != null) {
            if (isVisible) {
                relativeLayoutTransparentScreen.setVisibility(View.VISIBLE);
                relativeLayoutTransparentScreen.setAlpha(0.80f);

            } else {
                relativeLayoutTransparentScreen.setVisibility(View.GONE);
            }
        }

        if (progressBar != null) {
            progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            progressBar.setIndeterminate(isVisible);
        }
    }

    //endregion Protected

    //region Interface Implementation

    //region SearchViewPanel.SearchViewPanelListener
    @Override
    public void onSearch(String query) {
        this.query = query;
        contactsFragment.filterList(query);
    }

    @Override
    public void beginSearch() {
        isSearching = true;
        contactsFragment.beginSearch();
    }

    @Override
    public void endSearch() {
        isSearching = false;
        contactsFragment.endSearch();
        // The query is cleared so onResume does not put the old text back after a finished search.
        this.query = "";
    }

    @Override
    public void onSearchBack() {
        onBackPressed();
    }

    //endregion SearchViewPanel.SearchViewPanelListener

    //region ContactsListFragment.OnContactsListFragmentInteractionListener
    @Override
    public void OnContactClick(String contactId) {
        // Taps on an empty id or on the signed-in user's own id are ignored.
        if (TextUtils.isEmpty(contactId) || TextUtils.equals(applicationDataManager.getMyUserId(), contactId)) {
            return;
        }

        Contact contact = addressBookManager.getContact(contactId);
        // An unknown member is only assigned when unlinked-user search is enabled; otherwise the
        // tap does nothing.
        if(contact == null && applicationDataManager.isEnabledSearchUnlinkedUsers()) {
            assignContact(contactId, true);
            showLoading(true);
        }

        // The contact lookup above is not repeated, so an assigned member is opened later by
        // onEvent, not here.
        if (contact != null) {
            navigationToTalkFragment(contactId);
        }
    }

    @Override
    public void onContactLongClick(UiContactModel contact) {

    }

    @Override
    public void onContactChecked(UiContactModel contact, boolean isChecked) {

    }


    //endregion ContactsListFragment.OnContactsListFragmentInteractionListener



    //region Event receivers
    @Subscribe
    public void onEvent(UIContactsAddedEvent event) {
        // The event is ignored when no assignment is pending, when it carries no new users, or
        // while a search is active.
        if (TextUtils.isEmpty(assignContactId)) {
            return;
        }

        if (event.getNewUsers() == null) {
            return;
        }

        if (isSearching) {
            return;
        }

        // Only the first user that matches the pending id is handled. The pending id is cleared
        // and the timeout cancelled before navigating, so the failure runnable cannot fire
        // afterwards.
        for (User user : event.getNewUsers()) {
            if (TextUtils.equals(user.getId(), assignContactId)) {
                assignContactId = null;
                failedAssignContactHandler.removeCallbacks(failedAssignContactRunnable);

                showLoading(false);
                navigationToTalkFragment(user.getId());

                break;
            }
        }
    }

    //endregion Event receivers


    //endregion Interface Implementation

}

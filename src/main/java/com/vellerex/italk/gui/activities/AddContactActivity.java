/*
 * Lets the user pick one contact from a ContactsListFragment that lists all contacts, online
 * first, with pinned contacts left out. The picked id is returned under ADDED_CONTACT with
 * RESULT_OK. A SearchViewPanel drives filtering: its callbacks pass the text to the fragment, and
 * the last query is kept so it can be put back on resume. The panel listener is attached only
 * between onResume and onPause.
 */
package com.vellerex.italk.gui.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.ContactsListFragment;
import com.vellerex.italk.gui.fragments.ContactsListFragment_;
import com.vellerex.italk.gui.models.ContactsFragmentType;
import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.views.widgets.SearchViewPanel;

/**
 * Activity for selecting a contact to add
 */
public class AddContactActivity extends BaseActivity implements ContactsListFragment.OnContactsListFragmentInteractionListener, SearchViewPanel.SearchViewPanelListener {

    RelativeLayout relativeLayoutTransparentScreen;

    SearchViewPanel searchViewPanel;

    /**
     * A value of -1 leaves the panel header unset.
     */
    int titleResId;

    /**
     * Extra key under which the caller reads the selected contact id.
     */
    public static final String ADDED_CONTACT = "ADDED_CONTACT";
    ContactsListFragment contactsListFragment;
    /**
     * Last search text; it is kept only in memory, not in saved state, and is cleared by
     * endSearch.
     */
    String query;

    /**
     * Create activity fragments after view render
     */
    public void afterViews() {
        initSelectContactFragment();

        if (searchViewPanel != null && titleResId != -1) {
            searchViewPanel.setHeader(getString(titleResId));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchViewPanel != null) {
            searchViewPanel.setSearchViewPanelListener(this);
            // Puts the last query back into the panel after a pause within the same instance.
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

    /**
     * init select contact fragment
     */
    private void initSelectContactFragment() {
        // A fragment found under ContactsListFragment.TAG is reused; the cast of a null result is
        // allowed and handled below.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ContactsListFragment.TAG);
        contactsListFragment = (ContactsListFragment) fragment;

        if (fragment == null) {
            // Pinned contact ids are passed as ignoreContacts so the list leaves them out.
            String[] ignoreContacts = addressBookManager.getPinnedContacts().toArray(new String[addressBookManager.getPinnedContacts().size()]);
            contactsListFragment =
                    ContactsListFragment_.builder()
                            .contactsType(ContactsFragmentType.AllContactsOnlineFirst)
                            .ignoreContacts(ignoreContacts)
                            .build();
        }

        // The click listener is set on both the reused and the new fragment before it is placed
        // under the same tag.
        contactsListFragment.setContactClickListener(this);
        replaceFragment(R.id.contactListFragmentHolder, contactsListFragment, ContactsListFragment.TAG);
    }

    /**
     * Close activity on back button press
     *
     * @param view clicked view
     */
    private void onBackPressed(View view) {

        super.onBackPressed();
    }

    /**
     * Contact item click listener
     *
     * @param contactId Contact id
     */
    @Override
    public void OnContactClick(String contactId) {
        // An empty id leaves the activity open with no result set.
        if (TextUtils.isEmpty(contactId)) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(ADDED_CONTACT, contactId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSearch(String searchExpression) {
        // The query is stored before filtering so onResume can restore it.
        query = searchExpression;
        if (contactsListFragment != null) {
            contactsListFragment.filterList(searchExpression);
        }
    }

    @Override
    public void beginSearch() {
        if (contactsListFragment != null) {
            contactsListFragment.beginSearch();
        }
    }

    @Override
    public void endSearch() {
        if (contactsListFragment != null) {
            contactsListFragment.endSearch();
        }
        // Clearing the query stops onResume from refilling the panel after search ends.
        query = "";
    }

    @Override
    public void onSearchBack() {
        // This calls the no-argument Activity.onBackPressed, not the private onBackPressed(View)
        // overload.
        onBackPressed();
    }

    @Override
    public void onContactChecked(UiContactModel uiContactModel, boolean isCheck) {
        //for contacts fragment
    }

    @Override
    public void onContactLongClick(UiContactModel uiContactModel) {
        //for contacts fragment
    }
}

/*
 * Shows a search panel above a contacts list in check mode, pre-checked with the ids it was given.
 * It forwards search input and uncheck requests to that list. The list fragment is created in
 * afterViews, and the current query is kept so onResume can put it back into the panel.
 */
package com.vellerex.italk.gui.fragments;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.models.ContactsFragmentType;
import com.vellerex.italk.gui.views.widgets.SearchViewPanel;

public class SelectContactFragment extends Fragment implements SearchViewPanel.SearchViewPanelListener {



    public static final String TAG = "SelectContactFragment";

    SearchViewPanel searchViewPanel;

    String[] selectedContactsId;

    String query;

    SettingsManager settingsManager;

    ContactsFragmentType contactsFragmentType;

    private ContactsListFragment contactsFragment;


    public SelectContactFragment() {
        // Required empty public constructor
    }

    
    public void afterViews() {
        // A new list instance is built on every afterViews call, using the same type and checked
        // ids, so each view creation replaces the previous child.
        contactsFragment= ContactsListFragment_.builder().
                contactsType(contactsFragmentType).
                isCheckMode(true).checkedItemsId(selectedContactsId).build();

        // Without a fragment manager, the list is built but never shown.
        if(getFragmentManager() == null){
            return;
        }
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contactListFragmentHolder, contactsFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        if(searchViewPanel != null){
            searchViewPanel.setSearchViewPanelListener(this);
        }

        // Only a non-empty query is written back. endSearch clears it, so a closed search is not
        // reapplied.
        if (!TextUtils.isEmpty(query)) {
            if (null != searchViewPanel) {
                searchViewPanel.setText(query);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if(searchViewPanel != null){
            searchViewPanel.setSearchViewPanelListener(null);
        }


    }



    @Override
    public void onSearch(String query) {
        this.query = query;
        // contactsFragment is set in afterViews; this and the other forwarding methods rely on the
        // views having been created first.
        contactsFragment.filterList(query);
    }

    @Override
    public void onSearchBack() {
    }

    @Override
    public void beginSearch() {
        contactsFragment.beginSearch();
    }

    @Override
    public void endSearch() {
        contactsFragment.endSearch();
        query = "";
    }

    public void unCheckContact(String id){
        contactsFragment.unCheckContact(id);
    }
}

/*
 * Feeds a ViewPager2 four pages built once in the constructor, in the order online contacts,
 * groups, users and cameras. The three contact pages are ContactsListFragment instances with
 * long-click check mode, and they share the given toolbar and check-mode listeners. createFragment
 * hands back these stored instances instead of building new ones. filter passes a query to the
 * page at a tab index when that page is ISearchable, and setCollapsedToolBarBehaviorListener swaps
 * the toolbar listener on the contact pages.
 */
package com.vellerex.italk.gui.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.vellerex.italk.gui.fragments.CamerasFragment_;
import com.vellerex.italk.gui.fragments.ContactsListFragment;
import com.vellerex.italk.gui.fragments.ContactsListFragment_;
import com.vellerex.italk.gui.models.ContactsFragmentType;
import com.vellerex.italk.gui.models.ISearchable;
import com.vellerex.italk.gui.views.listeners.CheckModeListener;
import com.vellerex.italk.gui.views.listeners.CollapsedToolBarBehaviorListener;

import java.util.ArrayList;

public class AddressBookPagerAdapter extends FragmentStateAdapter {

    private ArrayList<Fragment> fragmentsList = new ArrayList<>();

    public AddressBookPagerAdapter(Fragment fragment, CollapsedToolBarBehaviorListener collapsedToolBarBehaviorListener,
                                   CheckModeListener checkModeListener) {
        super(fragment);

        ContactsListFragment onlineContactsListFragment = ContactsListFragment_.builder()
                .contactsType(ContactsFragmentType.Online)
                .enableCheckModeByLongClick(true)
                .build();
        onlineContactsListFragment.setCollapsedToolBarBehaviorListener(collapsedToolBarBehaviorListener);
        onlineContactsListFragment.setCheckModeListener(checkModeListener);
        fragmentsList.add(onlineContactsListFragment);

        ContactsListFragment groupsListFragment = ContactsListFragment_.builder()
                .contactsType(ContactsFragmentType.Groups)
                .enableCheckModeByLongClick(true)
                .build();
        groupsListFragment.setCollapsedToolBarBehaviorListener(collapsedToolBarBehaviorListener);
        groupsListFragment.setCheckModeListener(checkModeListener);
        fragmentsList.add(groupsListFragment);

        ContactsListFragment usersListFragment = ContactsListFragment_.builder()
                .contactsType(ContactsFragmentType.Users)
                .enableCheckModeByLongClick(true)
                .build();
        usersListFragment.setCollapsedToolBarBehaviorListener(collapsedToolBarBehaviorListener);
        usersListFragment.setCheckModeListener(checkModeListener);
        fragmentsList.add(usersListFragment);

        // The cameras page is built without either listener.
        fragmentsList.add(CamerasFragment_.builder().build());
    }

    @Override
    public Fragment createFragment(int position) {
        // Positions 0 to 3 return a stored page; a larger position returns null, and a negative
        // one throws from ArrayList.get.
        if (position < fragmentsList.size()) {
            return fragmentsList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return fragmentsList.size();
    }

    public void setCollapsedToolBarBehaviorListener(
            CollapsedToolBarBehaviorListener collapsedToolBarBehaviorListener) {
        // Only pages that are ContactsListFragment get the new listener.
        for (Fragment fragment : fragmentsList) {
            if (fragment instanceof ContactsListFragment) {
                ((ContactsListFragment) fragment).setCollapsedToolBarBehaviorListener(collapsedToolBarBehaviorListener);
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it change the pages the
     * adapter serves.
     */
    public ArrayList<Fragment> getFragmentsList() {
        return fragmentsList;
    }

    public void filter(String query, int tabPosition) {
        // tabPosition must be 0 to 3, since other values throw from get; a page that is not
        // ISearchable ignores the query.
        Fragment selectedFragment = fragmentsList.get(tabPosition);
        if (selectedFragment instanceof ISearchable) {
            ((ISearchable)selectedFragment).filterList(query);
        }
    }
}

/*
 * Drives the map search screen: a SearchOptionsFragment sits in one holder, while a second holder
 * shows either a contacts list or a locations list, chosen by the two tabs. Text from the
 * MapSearchViewPanel callbacks is kept in mapSearchQuery and forwarded to whichever list is
 * active. Picks from the lists, from categories or from history turn into contact ids or a Place,
 * which go to the OnMapSearchFragmentInteractionListener, and the UI then switches to on-map mode,
 * which hides the search content. isOnMap and isContactsSearchMode are the shared state that
 * onResume and the visibility logic read, and the callbacks expect the child fragments that
 * afterViews creates to exist.
 */
package com.vellerex.italk.gui.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.activities.TalkActivity_;
import com.vellerex.italk.gui.fragments.maps.SearchLocationsFragment;
import com.vellerex.italk.gui.fragments.maps.SearchLocationsFragment_;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.HistorySearchManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.models.ContactsFragmentType;
import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.views.MapSearchViewPanel;
import com.vellerex.italk.gui.views.listeners.ContactActionsClickListener;
import com.vellerex.italk.service.models.HistorySearchItem;
import com.pelberen.sdk.models.contacts.RoleModel;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.location.Place;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Date;

@EFragment
public class MapSearchFragment extends Fragment implements MapSearchViewPanel.MapSearchViewPanelListener, ContactActionsClickListener,
        SearchOptionsFragment.SearchOptionsFragmentListener, SearchLocationsFragment.SearchLocationsFragmentListener {

    public static final String TAG = MapSearchFragment.class.getSimpleName();

    /**
     * Created in initSearchOptionsFragments (called from setSearchMode); beforeSearch, endSearch
     * and the other callbacks dereference these without null checks.
     */
    private SearchLocationsFragment searchLocationsFragment;

    private ContactsListFragment contactsFragment;

    @ViewById(R.id.frameLayoutSearchContent)
    FrameLayout frameLayoutSearchContent;

    @ViewById(R.id.mapSearchViewPanel)
    MapSearchViewPanel mapSearchViewPanel;

    @ViewById(R.id.searchOptionsContent)
    LinearLayout searchOptionsContent;

    @ViewById(R.id.searchLocations)
    RelativeLayout searchLocations;

    @ViewById(R.id.searchContacts)
    RelativeLayout searchContacts;

    @ViewById(R.id.mapSearchOptionsFragmentHolder)
    FrameLayout mapSearchOptionsFragmentHolder;

    @ViewById(R.id.contactLocationsListFragmentHolder)
    FrameLayout contactLocationsListFragmentHolder;

    @Bean
    AddressBookManager addressBookManager;
    @Bean
    SettingsManager settingsManager;
    @Bean
    HistorySearchManager historySearchManager;
    /**
     * Set by showResultsOnMap and cleared by onSearch; onResume uses it to bring back either map
     * mode or the open search panel.
     */
    boolean isOnMap;
    boolean isContactsSearchMode = true;
    /**
     * An empty query means nothing has been typed, and in contacts mode that shows the options
     * panel instead of the contacts list.
     */
    String mapSearchQuery = "";
    private OnMapSearchFragmentInteractionListener mapSearchFragmentInteractionListener;

    @AfterViews
    public void afterViews() {
        // The options fragment goes into its holder first; setSearchMode then creates both list
        // fragments and commits the active one.
        addSearchResultsFragments();
        setSearchMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The panel listener is set here and removed in onPause, so panel callbacks reach this
        // fragment only while it is resumed.
        if (mapSearchViewPanel != null) {
            mapSearchViewPanel.setMapSearchViewPanelListener(this);
        }
        if (isOnMap) {
            showResultsOnMap();
        } else {
            mapSearchViewPanel.openSoftKeyBoard();
            frameLayoutSearchContent.setVisibility(View.VISIBLE);
            searchOptionsContent.setVisibility(View.VISIBLE);
        }

        // Tab listeners are set again on every resume; each call replaces the previous listener.
        searchLocations.setOnClickListener(view -> {
            showLocationsSearchFragment();
        });

        searchContacts.setOnClickListener(view -> {
            showContactsSearchFragmentFragment();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapSearchViewPanel != null) {
            mapSearchViewPanel.setMapSearchViewPanelListener(null);
        }
    }

    private void initSearchOptionsFragments() {
        // An existing child fragment found by tag is reused. Either way it gets this
        // fragment as its listener here.
        searchLocationsFragment = (SearchLocationsFragment) getChildFragmentManager()
                .findFragmentByTag(SearchLocationsFragment.class.getSimpleName());
        if (searchLocationsFragment == null) {
            searchLocationsFragment = SearchLocationsFragment_.builder().build();
        }
        searchLocationsFragment.setSearchLocationsFragmentListener(this);

        contactsFragment = (ContactsListFragment) getChildFragmentManager()
                .findFragmentByTag(ContactsListFragment.class.getSimpleName());
        if (contactsFragment == null) {
            // The contacts list is built with the MapContacts type.
            contactsFragment = ContactsListFragment_.builder().contactsType(ContactsFragmentType.MapContacts).build();
        }
        contactsFragment.setContactActionsClickListener(this);

    }

    private void setSearchMode() {
        // If either child is missing, both fields are looked up or created again.
        if (contactsFragment == null || searchLocationsFragment == null) {
            initSearchOptionsFragments();
        }

        BaseFragment fragment;
        if (isContactsSearchMode) {
            fragment = contactsFragment;
        } else {
            fragment = searchLocationsFragment;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes whatever occupies the holder, so only one list is attached at a time;
        // the other instance stays in its field for the next switch.
        transaction.replace(R.id.contactLocationsListFragmentHolder, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
        // The tab selection mirrors the mode, so exactly one of the two tabs is selected.
        searchLocations.setSelected(!isContactsSearchMode);
        searchContacts.setSelected(isContactsSearchMode);

        setSearchFragmentsVisibility(true);

    }

    private void showLocationsSearchFragment() {
        isContactsSearchMode = false;
        setSearchMode();
        // Re-filters the newly shown list with the current query, so text typed while the other
        // tab was active also applies here.
        searchLocationsFragment.filter(mapSearchQuery);
    }

    private void showContactsSearchFragmentFragment() {
        isContactsSearchMode = true;
        setSearchMode();
        contactsFragment.filterList(mapSearchQuery);
    }

    private void addSearchResultsFragments() {
        SearchOptionsFragment searchOptionsFragment = (SearchOptionsFragment) getChildFragmentManager()
                .findFragmentByTag(SearchOptionsFragment.class.getSimpleName());
        if (searchOptionsFragment == null) {
            searchOptionsFragment = SearchOptionsFragment_.builder().build();
        }
        searchOptionsFragment.setSearchOptionsFragmentListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Tagged with the class's simple name so that a later findFragmentByTag with the same name
        // can find it.
        transaction.replace(R.id.mapSearchOptionsFragmentHolder, searchOptionsFragment, SearchOptionsFragment.class.getSimpleName());
        transaction.commit();

    }

    /**
     * In contacts mode the list shows only when the query is non-empty and isVisible is true
     * (query "abc", true gives the list; "" or false gives the options panel). In locations mode
     * the list always shows and isVisible is ignored.
     */
    private void setSearchFragmentsVisibility(boolean isVisible) {
        if (isContactsSearchMode) {
            if (!TextUtils.isEmpty(mapSearchQuery) && isVisible) {
                mapSearchOptionsFragmentHolder.setVisibility(View.GONE);
                contactLocationsListFragmentHolder.setVisibility(View.VISIBLE);
            } else {
                mapSearchOptionsFragmentHolder.setVisibility(View.VISIBLE);
                contactLocationsListFragmentHolder.setVisibility(View.GONE);
            }
        } else {
            mapSearchOptionsFragmentHolder.setVisibility(View.GONE);
            contactLocationsListFragmentHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects ids of users who have a location, a role equal to the role's name (case-sensitive,
     * null-tolerant TextUtils.equals) and a connected presence. A null role gives an empty list.
     */
    private ArrayList<String> getContactsByRole(RoleModel role) {
        ArrayList<String> contactsForMap = new ArrayList<>();
        if (role == null) {
            return contactsForMap;
        }
        for (User user : addressBookManager.getUsersList()) {

            if (user.getLocation() == null) {
                continue;
            }

            if (TextUtils.equals(user.getRole(), role.getRoleName())
                    && user.getPresence() != null && user.getPresence().isConnected()) {
                contactsForMap.add(user.getId());
            }

        }
        return contactsForMap;
    }

    /**
     * Case-insensitive substring match on display name, role or department, limited to located,
     * connected users; for example "med" matches a user whose role is "Medic".
     */
    private ArrayList<String> getContactsByHistory(String historyText) {
        ArrayList<String> contactsForMap = new ArrayList<>();
        if (historyText == null) {
            return contactsForMap;
        }
        for (User user : addressBookManager.getUsersList()) {

            if (user.getLocation() == null) {
                continue;
            }

            if ((user.getDisplayName().toLowerCase().contains(historyText.toLowerCase()) ||
                    user.getRole().toLowerCase().contains(historyText.toLowerCase()) ||
                    user.getDepartment().toLowerCase().contains(historyText.toLowerCase()))
                    && user.getPresence() != null && user.getPresence().isConnected()) {
                contactsForMap.add(user.getId());
            }

        }
        return contactsForMap;
    }


    /**
     * Map mode: the panel switches to its on-map look, and the search results and options are
     * hidden.
     */
    private void showResultsOnMap() {
        isOnMap = true;
        mapSearchViewPanel.setSearchOnMapUI();
        frameLayoutSearchContent.setVisibility(View.GONE);
        searchOptionsContent.setVisibility(View.GONE);
    }

    public void setOnMapSearchFragmentInteractionListener(OnMapSearchFragmentInteractionListener listener) {
        mapSearchFragmentInteractionListener = listener;
    }

    public void clearSearchField() {
        if (mapSearchViewPanel == null) {
            return;
        }
        mapSearchViewPanel.clearSearchField();
    }

    @Override
    public void onSearch(String msg) {

        // Stored so that switching tabs later can re-filter with the same text.
        mapSearchQuery = msg;
        isOnMap = false;

        frameLayoutSearchContent.setVisibility(View.VISIBLE);
        searchOptionsContent.setVisibility(View.VISIBLE);

        // An empty message hides the contacts list in favour of the options panel.
        setSearchFragmentsVisibility(!TextUtils.isEmpty(msg));

        mapSearchViewPanel.setSearchUI(!TextUtils.isEmpty(msg));

        if (isContactsSearchMode) {
            contactsFragment.filterList(msg);
        } else {
            searchLocationsFragment.filter(msg);
        }
    }

    @Override
    public void beforeSearch() {
        // With an empty query in contacts mode this still shows the options panel, because
        // setSearchFragmentsVisibility also checks mapSearchQuery.
        setSearchFragmentsVisibility(true);
        contactsFragment.beginSearch();
    }

    @Override
    public void endSearch() {
        // The query is cleared first so that the visibility update below falls back to the options
        // panel in contacts mode.
        mapSearchQuery = "";
        contactsFragment.endSearch();
        searchLocationsFragment.endSearch();
        // If a list is showing, the view steps back to the options panel; otherwise nothing is
        // left to close and the host is told to reset.
        if (contactLocationsListFragmentHolder.getVisibility() == View.VISIBLE) {
            setSearchFragmentsVisibility(false);
        } else if (mapSearchFragmentInteractionListener != null) {
            mapSearchFragmentInteractionListener.resetSearch();
        }
    }

    @Override
    public void onSearchClick(String msg) {
        // Uses the contacts list's current ids in either mode. With no ids nothing happens, not
        // even a history entry.
        if (contactsFragment.getCurContactsIds().isEmpty()) {
            return;
        }
        showResultsOnMap();
        if (mapSearchFragmentInteractionListener != null) {
            mapSearchFragmentInteractionListener.onSearchClick(contactsFragment.getCurContactsIds());
        }
        // The history entry is stamped with the current time.
        historySearchManager.addOrUpdateSearchItem(new HistorySearchItem(msg, new Date(System.currentTimeMillis())));
    }

    @Override
    public void resetSearch() {
        mapSearchQuery = "";
        // While the search content is open, only the panel's search part is closed. On the map the
        // field is cleared and the host resets its results.
        if (frameLayoutSearchContent.getVisibility() == View.VISIBLE) {
            mapSearchViewPanel.closeSearchPart();
        } else {
            mapSearchViewPanel.clearSearchField();
            if (mapSearchFragmentInteractionListener != null) {
                mapSearchFragmentInteractionListener.resetSearch();
            }
        }

    }

    @Override
    public void onSearchBack() {
        // Back from the search content returns to the map results; back on the map is left to the
        // host.
        if (frameLayoutSearchContent.getVisibility() == View.VISIBLE) {
            showResultsOnMap();
        } else {
            if (mapSearchFragmentInteractionListener != null) {
                mapSearchFragmentInteractionListener.onSearchBack();
            }
        }

    }

    @Override
    public void onContactPttClick(UiContactModel uiContactModel) {
        if (uiContactModel == null) {
            return;
        }

        // Opens TalkActivity for the contact's id, then records the contact's display name in the
        // search history.
        TalkActivity_.intent(this).contactId(uiContactModel.getId()).start();

        historySearchManager.addOrUpdateSearchItem(new HistorySearchItem(uiContactModel.getDisplayName(), new Date(System.currentTimeMillis())));

    }

    @Override
    public void onContactLocationClick(UiContactModel uiContactModel) {
        if (uiContactModel == null) {
            return;
        }

        if (mapSearchFragmentInteractionListener != null) {
            // Wraps the single contact id in a one-element list so that it fits the same host
            // callback as multi-contact searches.
            mapSearchFragmentInteractionListener.onSearchClick(new ArrayList<String>() {{
                add(uiContactModel.getId());
            }});
        }

        showResultsOnMap();
        historySearchManager.addOrUpdateSearchItem(new HistorySearchItem(uiContactModel.getDisplayName(), new Date(System.currentTimeMillis())));

    }

    @Override
    public void onCategoryClick(RoleModel item) {
        ArrayList<String> contactsForMap = getContactsByRole(item);
        if (contactsForMap.isEmpty()) {
            // With no matching contact a toast is shown and the screen stays as it is.
            Toast.makeText(getContext(), "no contact in this category is available", Toast.LENGTH_LONG).show();
            return;
        }
        // Without a host listener nothing changes: the panel text stays, the map is not shown and
        // no search is sent.
        if (mapSearchFragmentInteractionListener != null) {
            mapSearchViewPanel.setSearchText(item.getRoleName());
            mapSearchFragmentInteractionListener.onSearchClick(contactsForMap);
            showResultsOnMap();
        }
    }

    @Override
    public void onHistoryItemClick(HistorySearchItem item) {
        ArrayList<String> contactsForMap = getContactsByHistory(item.getHistorySearch());
        if (contactsForMap.isEmpty()) {
            Toast.makeText(getContext(), "no matching contact is available", Toast.LENGTH_LONG).show();
            return;
        }
        if (mapSearchFragmentInteractionListener != null) {
            mapSearchViewPanel.setSearchText(item.getHistorySearch());
            mapSearchFragmentInteractionListener.onSearchClick(contactsForMap);
            showResultsOnMap();
        }
    }

    @Override
    public void onLocationClick(Place place) {
        if (mapSearchFragmentInteractionListener != null) {
            // The panel shows the place's full address, and the keyboard is closed before the
            // place goes to the host.
            mapSearchViewPanel.setSearchText(place.getFullAddress());
            mapSearchViewPanel.closeSoftKeyBoard();
            mapSearchFragmentInteractionListener.onLocationClick(place);
            showResultsOnMap();
        }
    }


    /**
     * The search state that the map search's Kotlin pages share: the typed text and what was picked.
     */
    public static class MapSearchViewModel extends ViewModel {
        /**
         * Each LiveData starts with no value until something sets it.
         */
        public final MutableLiveData<String> searchText = new MutableLiveData<>();
        public final MutableLiveData<Place> selectedPlace = new MutableLiveData<>();
        public final MutableLiveData<RoleModel> selectedRole = new MutableLiveData<>();
    }

    /**
     * Host callbacks: contact ids to show on the map, a reset, a back action from the map, and a
     * chosen place.
     */
    public interface OnMapSearchFragmentInteractionListener {

        public void onSearchClick(ArrayList<String> curContactsIds);

        public void resetSearch();

        public void onSearchBack();

        void onLocationClick(Place place);

    }
}

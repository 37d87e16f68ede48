/*
 * Hosts a tabbed address book whose four tabs (online, groups, users, devices) drive a ViewPager2
 * filled by AddressBookPagerAdapter, with a search/settings panel on top and a quick-actions bar
 * for multi-selection. afterViews builds the adapter, the tabs and the page callback once.
 * onResume re-attaches the adapter, listeners and EventBus and reapplies the stored query. onPause
 * detaches them all, clears the selection and records the selected tab in selectedTabIndex, which
 * createTabs uses to restore the tab when the view is rebuilt. A long click on a contact starts
 * check mode: ids collect in checkedHashSet, and mute or pin actions from the bar apply to each of
 * them.
 */
package com.vellerex.italk.gui.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UICamerasAddedEvent;
import com.vellerex.italk.gui.events.UICamerasRemovedEvent;
import com.vellerex.italk.gui.events.UIConnectivityChangedEvent;
import com.vellerex.italk.gui.events.UIMyUserPresenceChangeEvent;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.DisplayAppManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.models.ISearchable;
import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.views.adapters.AddressBookPagerAdapter;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;
import com.vellerex.italk.gui.views.helpers.MuteContactDialogHelper;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;
import com.vellerex.italk.gui.views.listeners.CheckModeListener;
import com.vellerex.italk.gui.views.listeners.CollapsedToolBarBehaviorListener;
import com.vellerex.italk.gui.views.listeners.GlobalActionsListener;
import com.vellerex.italk.gui.views.widgets.ContactQuickActionsBar;
import com.vellerex.italk.gui.views.widgets.SearchAndSettingsPanel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pelberen.sdk.models.contacts.Contact;

import java.util.ArrayList;
import java.util.HashSet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment implements six listener interfaces itself, so the pager adapter, the panel, the
 * quick-actions bar and the child list fragments all call back into this one object.
 */
@EFragment(R.layout.fragment_address_book)
public class AddressBookFragment extends Fragment implements TabLayout.OnTabSelectedListener, CollapsedToolBarBehaviorListener, SearchAndSettingsPanel.SearchAndSettingsPanelListener, ContactQuickActionsBar.QuickActionsBarListener, ContactsListFragment.OnContactsListFragmentInteractionListener, CheckModeListener {
    private final String TAG = AddressBookFragment.class.getSimpleName();
    @Bean
    AddressBookManager addressBookManager;
    @Bean
    SettingsManager settingsManager;
    @Bean
    DisplayAppManager displayAppManager;
    @ViewById(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @ViewById(R.id.tabLayoutContactsType)
    TabLayout tabLayoutContactsType;
    @ViewById(R.id.viewPagerContactsType)
    ViewPager2 viewPagerContactsType;
    @ViewById(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @ViewById(R.id.searchAndSettingsPanel)
    SearchAndSettingsPanel searchAndSettingsPanel;
    @ViewById(R.id.contactQuickActionsBar)
    ContactQuickActionsBar contactQuickActionsBar;
    @ViewById(R.id.dummyFocusedItem)
    View dummyFocusedItem;
    @Bean
    MuteContactDialogHelper muteContactDialogHelper;
    @Bean
    VoiceManager voiceManager;
    @Bean
    ApplicationDataManager applicationDataManager;
    private AddressBookPagerAdapter addressBookPagerAdapter;
    private GlobalActionsListener globalActionsListener;
    /**
     * Set only through setQuery; it is applied on the next onResume or page change, and
     * handleOnPagerSelected skips filtering while it is null.
     */
    String query;
    private TabLayout.Tab tabOnline;
    private TabLayout.Tab tabGroup;
    private TabLayout.Tab tabAllUsers;
    private TabLayout.Tab tabCameras;
    private Typeface typeface;
    /**
     * Created in afterViews, registered in onResume and unregistered in onPause; the same instance
     * must be used for both calls or unregistering removes nothing.
     */
    private ViewPager2.OnPageChangeCallback viewPagerCallBack = null;
    /**
     * Ids of the contacts checked in quick-action mode; being a set, checking one contact twice
     * stores its id once. getCheckedItems hands out this live set, and clearScreen empties it.
     */
    private HashSet<String> checkedHashSet = new HashSet<>();

    //restore fragment state:
    int selectedTabIndex = 0;
    /**
     * True from a contact long click until the bar's back action or onPause; child lists read it
     * through isCheckMode.
     */
    boolean isQuickActionMode = false;

    @AfterViews
    public void afterViews() {
        // The fragment is passed three times so the adapter can reach it through three of the
        // listener interfaces it implements.
        addressBookPagerAdapter = new AddressBookPagerAdapter(this,this,this);
        viewPagerContactsType.setAdapter(addressBookPagerAdapter);
        // Registered before createTabs so that selecting the restored tab there already fires
        // onTabSelected, which styles the header and moves the pager.
        tabLayoutContactsType.addOnTabSelectedListener(this);
        createTabs();
        turnOffToolbarScrollingBehaviour();
        if (searchAndSettingsPanel != null) {
            searchAndSettingsPanel.setSearchLogo(displayAppManager.getAppLogoPath());
        }

        // Only created here; it takes effect once onResume registers it.
        viewPagerCallBack = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                handleOnPagerSelected(position);
            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (viewPagerContactsType != null) {
            // Swiping is disabled, so the page changes only through tab selection or
            // setCurrentItem calls made by this class.
            viewPagerContactsType.setUserInputEnabled(false);
            // The adapter is set again because onPause sets it to null.
            viewPagerContactsType.setAdapter(addressBookPagerAdapter);
            viewPagerContactsType.registerOnPageChangeCallback(viewPagerCallBack);
        }
        if (addressBookPagerAdapter != null) {
            addressBookPagerAdapter.setCollapsedToolBarBehaviorListener(this);
        }
        ISearchable currentPagerFragment = null;

        if (tabLayoutContactsType != null) {
            tabLayoutContactsType.addOnTabSelectedListener(this);
            // Passing false jumps without animation, lining the freshly attached pager up with the
            // tab that is already selected.
            viewPagerContactsType.setCurrentItem(tabLayoutContactsType.getSelectedTabPosition(),false);
            // The adapter always receives the query, even when it is null or empty, while the page
            // fragment below is filtered only for a non-empty query.
            addressBookPagerAdapter.filter(query,tabLayoutContactsType.getSelectedTabPosition());
            currentPagerFragment = getCurrentPagerFragment(tabLayoutContactsType.getSelectedTabPosition());
        }
        if (!TextUtils.isEmpty(query) && currentPagerFragment != null) {
            currentPagerFragment.filterList(query);
        }

        if (dummyFocusedItem != null) {
            // Requesting focus on the placeholder view moves focus away from any other view in the
            // layout.
            dummyFocusedItem.requestFocus();
        }
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }

        if (searchAndSettingsPanel != null) {
            searchAndSettingsPanel.setSearchAndSettingsPanelListener(this);
        }

        if (contactQuickActionsBar != null) {
            contactQuickActionsBar.setContactQuickActionsBarListener(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so the fragment receives events only while it
        // is resumed.
        EventBus.getDefault().unregister(this);
        if (viewPagerContactsType != null) {
            viewPagerContactsType.setAdapter(null);
            viewPagerContactsType.unregisterOnPageChangeCallback(viewPagerCallBack);
        }
        if (addressBookPagerAdapter != null) {
            addressBookPagerAdapter.setCollapsedToolBarBehaviorListener(null);
        }
        if (tabLayoutContactsType != null) {
            tabLayoutContactsType.removeOnTabSelectedListener(this);
        }
        if (searchAndSettingsPanel != null) {
            searchAndSettingsPanel.setSearchAndSettingsPanelListener(null);
        }
        if (contactQuickActionsBar != null) {
            contactQuickActionsBar.setContactQuickActionsBarListener(null);
        }
        //Restore data to initial state
        clearScreen();
        if (contactQuickActionsBar != null) {
            // The bar's listener is already null here, so this only hides the bar and zeroes its counts.
            contactQuickActionsBar.onBackPressed();
        }
        // Every list page leaves quick-action mode, matching isQuickActionMode, which clearScreen
        // just set to false.
        setQuickModeToPagerFragments(false);
        // Remembers the current tab so createTabs can select it again when the view is rebuilt.
        saveSelectedIndex();
    }

    /**
     * Shows the panel again, drops every checked id and leaves check mode. It neither hides the
     * bar nor resets the child lists; callers do that themselves.
     */
    private void clearScreen() {
        searchAndSettingsPanel.setVisibility(View.VISIBLE);
        checkedHashSet.clear();
        isQuickActionMode = false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is kept only when the host implements GlobalActionsListener; otherwise
        // search, settings, logo and contact-open actions do nothing.
        if (context instanceof GlobalActionsListener) {
            globalActionsListener = (GlobalActionsListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        globalActionsListener = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only refreshes the selectedTabIndex field; nothing is written into outState here.
        saveSelectedIndex();
    }

    /**
     * Tab order must match the adapter's page order, because a tab's position is passed to
     * setCurrentItem. Example: with selectedTabIndex 2, only the users header is styled bold and
     * tabAllUsers.select() runs. With a value outside 0–3, no header is bold, no case matches, and
     * the first added tab stays selected, since TabLayout selects the first tab added to an empty
     * layout.
     */
    private void createTabs() {
        if (tabLayoutContactsType == null) {
            return;
        }

        tabOnline = tabLayoutContactsType.newTab();
        tabGroup = tabLayoutContactsType.newTab();
        tabAllUsers = tabLayoutContactsType.newTab();
        tabCameras = tabLayoutContactsType.newTab();

        createTabHeader(tabOnline, selectedTabIndex == 0, R.string.online_tab_header);
        createTabHeader(tabGroup, selectedTabIndex == 1, R.string.groups_tab_header);
        createTabHeader(tabAllUsers, selectedTabIndex == 2, R.string.users_tab_header);
        createTabHeader(tabCameras, selectedTabIndex == 3, R.string.devices);
        ArrayList<TabLayout.Tab> tabs = initTabsArray();
        for (TabLayout.Tab tab : tabs) {
            tabLayoutContactsType.addTab(tab);
        }
        switch (selectedTabIndex) {
            case 0:
                tabOnline.select();
                break;
            case 1:
                tabGroup.select();
                break;
            case 2:
                tabAllUsers.select();
                break;
            case 3:
                tabCameras.select();
                break;
        }
    }

    @NonNull
    private ArrayList<TabLayout.Tab> initTabsArray() {
        // The adapter's item count is only the initial capacity; the list always holds these four
        // tabs.
        ArrayList<TabLayout.Tab> tabs = new ArrayList<>(addressBookPagerAdapter.getItemCount());
        tabs.add(tabOnline);
        tabs.add(tabGroup);
        tabs.add(tabAllUsers);
        tabs.add(tabCameras);

        // Hides the devices tab while the address book has no cameras.
        setCamerasTabVisibility();
        return tabs;
    }

    /**
     * Inflates a custom header for one tab and styles it as selected or unselected. The typeface
     * of the first header is cached, so every later bold or normal style is derived from the same
     * base font.
     */
    private void createTabHeader(TabLayout.Tab tab, boolean isSelected, int resId) {
        if(tabLayoutContactsType == null || tab == null) {
            return;
        }

        // With a null parent the inflated view has no layout params, so the match-parent params
        // are set explicitly at the end of this method.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.contact_type_tab_header, null);
        TextView textView = headerView.findViewById(R.id.textViewContactsType);
        if (typeface == null)
            typeface = textView.getTypeface();
        // This runs once per header, resetting the indicator color to the theme's primary color
        // each time.
        tabLayoutContactsType.setSelectedTabIndicatorColor(ThemeColorsHelper.getPrimaryColor(getContext()));

        textView.setText(resId);
        tab.setCustomView(headerView);

        if(!isSelected) {
            textView.setTypeface(typeface, Typeface.NORMAL);
            if (getContext() != null) {
                // Unselected headers use the wb_bg_dark color at 0.5 alpha; selected headers are
                // bold and use the theme's primary color.
                textView.setTextColor(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), R.color.wb_bg_dark), 0.5f));
            }
        } else {
            textView.setTypeface(typeface, Typeface.BOLD);
            if (getContext() != null) {
                textView.setTextColor(ThemeColorsHelper.getPrimaryColor(getContext()));
            }
        }
        headerView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Restyles a header that createTabHeader already built; a tab without a custom view is left
     * untouched.
     */
    private void setTabHeader(TabLayout.Tab tab, boolean isSelected) {
        if(tabLayoutContactsType == null || tab == null) {
            return;
        }

        View headerView = tab.getCustomView();
        if (headerView == null) {
            return;
        }

        TextView textView = headerView.findViewById(R.id.textViewContactsType);
        if (typeface == null)
            typeface = textView.getTypeface();

        if(!isSelected) {
            textView.setTypeface(typeface, Typeface.NORMAL);
            if (getContext() != null) {
                textView.setTextColor(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), R.color.wb_bg_dark), 0.5f));
            }
        } else {
            textView.setTypeface(typeface, Typeface.BOLD);
            if (getContext() != null) {
                textView.setTextColor(ThemeColorsHelper.getPrimaryColor(getContext()));
            }
        }

    }



    private void turnOffToolbarScrollingBehaviour(){
        if(collapsingToolbarLayout != null && getResources().getBoolean(R.bool.isSmallScreen) ) {
            // using set scroll flags to ensure always visible toolbar for small screens and ensure that the normal behaviour for bigger screens
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
            // Ensure that the toolbar is always maxed out for small screens
            params.setScrollFlags(0);
            collapsingToolbarLayout.setLayoutParams(params);
            // With its behavior removed, the AppBarLayout no longer reacts to scrolling of the
            // content, so it stays fully shown.
            CoordinatorLayout.LayoutParams coordParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            coordParams.setBehavior(null);
            appBarLayout.setLayoutParams(coordParams);

        }
    }

    /**
     * Reverses turnOffToolbarScrollingBehaviour, again only on small screens. SCROLL with
     * ENTER_ALWAYS lets the toolbar scroll off with the content and come back on any upward
     * scroll.
     */
    private void turnOnToolbarScrollingBehaviour(){
        if(collapsingToolbarLayout != null && getResources().getBoolean(R.bool.isSmallScreen) ) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            collapsingToolbarLayout.setLayoutParams(params);
            CoordinatorLayout.LayoutParams coordParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            coordParams.setBehavior(new AppBarLayout.Behavior());
            appBarLayout.setLayoutParams(coordParams);
        }
    }


    /**
     * Finds the page fragment by the tag "f" + position, the tag ViewPager2's FragmentStateAdapter
     * gives a fragment whose item id equals its position. Returns null when no such fragment
     * exists or it is not ISearchable.
     */
    private ISearchable getCurrentPagerFragment(int position) {
        String tag = "f" + position;
        Fragment item = getChildFragmentManager().findFragmentByTag(tag);
        if (item instanceof ISearchable) {
            return (ISearchable) item;
        }
        return null;
    }

    /**
     * Marks only the list fragment at the new position as visible, which relies on the adapter's
     * fragment list being in page order. It then selects the matching tab and reapplies a non-null
     * query, including an empty one, to both the page and the adapter.
     */
    private void handleOnPagerSelected(int position) {
        for (int i = 0; i < addressBookPagerAdapter.getFragmentsList().size(); i++) {
            Fragment fragment = addressBookPagerAdapter.getFragmentsList().get(i);
            if (fragment instanceof ContactsListFragment) {
                ((ContactsListFragment) fragment).setVisibleToUser(position == i);
            }
        }

        TabLayout.Tab tab = tabLayoutContactsType.getTabAt(position);
        if (tab != null) {
            tab.select();
        }

        if (query != null) {
            ISearchable iSearchable = getCurrentPagerFragment(position);
            if (iSearchable != null) {
                iSearchable.filterList(query);
            }
            addressBookPagerAdapter.filter(query, position);
        }
    }

    /**
     * Checks the tabs in order and falls back to 3 when none of the first three is selected,
     * including when they are still null.
     */
    private void saveSelectedIndex() {
        if (tabOnline != null && tabOnline.isSelected()) { 
            selectedTabIndex = 0;
        } else if (tabGroup != null && tabGroup.isSelected()) { 
            selectedTabIndex = 1;
        } else if (tabAllUsers != null && tabAllUsers.isSelected()) { 
            selectedTabIndex = 2;
        } else { 
            selectedTabIndex = 3;
        }
    }

    private void setCamerasTabVisibility() {
        // tabCameras must already exist; getCamerasSize() of 0 gives GONE and any positive count
        // gives VISIBLE.
        tabCameras.view.setVisibility(addressBookManager.getCamerasSize() > 0 ? View.VISIBLE : View.GONE);
    }

    private void muteSelectedContacts(boolean mute) {
        // Each id is handled on its own, so a contact that fails to mute only triggers its dialog
        // and the loop continues. Empty ids are skipped.
        for (String id : checkedHashSet) {
            if (!TextUtils.isEmpty(id)) {
                Contact contact = addressBookManager.getContact(id);
                muteSelectedContact(contact, mute);
            }
        }
    }

    private void muteSelectedContact(Contact selectedContact, boolean mute) {
        // Settings are changed only after the mute succeeded.
        if (!setMute(mute, selectedContact.getId())) {
            return;
        }

        if (mute) {
            // When muting, a contact that was the default reply target or the focus-mode contact
            // is cleared from that setting by storing an empty id. Unmuting leaves both settings
            // alone.
            boolean isDefaultReplyTarget = selectedContact.getId().equals(settingsManager.getDefaultReplyContactId());
            boolean isInFocusMode = selectedContact.getId().equals(settingsManager.getFocusModeContactId());

            if (isDefaultReplyTarget) {
                settingsManager.setDefaultReplyContactId("");
            }

            if (isInFocusMode) {
                settingsManager.setFocusModeContactId("");
            }
        }
    }

    private boolean setMute(boolean selected, String id) {
        // Active transmissions are muted or unmuted only after the contact's own mute state
        // changed successfully.
        if (!muteContact(id, selected)) { 
            return false;
        }
        muteActiveTransmissions(id, selected);
        return true;
    }

    private boolean muteContact(String id, boolean toMute) {
        // On failure the dialog is shown and false is returned. On success, muting deselects the
        // contact in VoiceManager and unmuting selects it again.
        boolean isMuteSucceeded = addressBookManager.setMute(id, toMute);
        if (!isMuteSucceeded) {
            muteContactDialogHelper.showFailedToMuteDialog(getContext(), id, toMute);
            return false;
        }

        if (toMute) {
            voiceManager.onUserDeselectContact(id);
        } else {
            voiceManager.onUserSelectContact(id);
        }

        return true;
    }

    //Mute or unmute sounds of the current transmissions.
    private void muteActiveTransmissions(String id, boolean toMute) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        voiceManager.muteActiveTransmissions(id, toMute);
    }

    /**
     * The flag goes to every list page, not only the visible one, so switching tabs keeps the mode
     * consistent.
     */
    private void setQuickModeToPagerFragments(boolean isQuickModeActive) {
        for (int i = 0; i < addressBookPagerAdapter.getFragmentsList().size(); i++) {
            Fragment fragment = addressBookPagerAdapter.getFragmentsList().get(i);
            if (fragment instanceof ContactsListFragment) {
                ((ContactsListFragment) fragment).setIsQuickActionMode(isQuickModeActive);
            }
        }
    }



    //------------------Public API ---------------------------

    public void reset() {
        // Only zeroes the index; no tab is selected here. The cameras-removed handler follows it
        // with handleOnPagerSelected.
        selectedTabIndex = 0;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    /**
     * Read by createTabs when the view is built; values outside 0–3 match no tab there.
     */
    public void setSelectedTabIndex(int selectedTabIndex) {
        this.selectedTabIndex = selectedTabIndex;
    }

    // -------------------- Listeners and Callbacks -----------------------

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setTabHeader(tab, true);
        // The pager's page callback then runs handleOnPagerSelected for the same position,
        // updating visibility flags and the filter.
        viewPagerContactsType.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabHeader(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
    /**
     * Called by the pager adapter through the CollapsedToolBarBehaviorListener that onResume
     * installs.
     */
    @Override
    public void turnOffToolbarScrolling() {
        turnOffToolbarScrollingBehaviour();
    }
    @Override
    public void turnOnToolbarScrolling() {
        turnOnToolbarScrollingBehaviour();
    }

    @Override
    public void openSearch() {
        // Does nothing when the host is not a GlobalActionsListener or after onDetach.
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

    // -------------------- Events -----------------------

    @Subscribe(priority = 8, threadMode = ThreadMode.MAIN)
    public void onEvent(UICamerasRemovedEvent event) {
        // When the last camera is removed, the view returns to the online tab, whatever tab was
        // shown. Example: the count drops from 1 to 0, selectedTabIndex becomes 0, page 0 is
        // marked visible and selected, and then the devices tab is hidden.
        if (addressBookManager.getCamerasSize() < 1) {
            reset();
            handleOnPagerSelected(selectedTabIndex);
        }
        setCamerasTabVisibility();
    }

    @Subscribe(priority = 8, threadMode = ThreadMode.MAIN)
    public void onEvent(UICamerasAddedEvent event) {
        setCamerasTabVisibility();
    }

    /**
     * As a sticky subscriber, it receives the last posted connectivity event as soon as onResume
     * registers, so the panel shows the current presence immediately.
     */
    @Subscribe(priority = 8, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UIConnectivityChangedEvent event) {
        if (searchAndSettingsPanel != null) {
            searchAndSettingsPanel.setUserPresenceState(applicationDataManager.getMyPresence());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIMyUserPresenceChangeEvent event) {
        if (searchAndSettingsPanel != null) {
            // Uses the presence carried by the event instead of asking ApplicationDataManager.
            searchAndSettingsPanel.setUserPresenceState(event.presence);
        }
    }

    @Override
    public void onQuickActionsBarBackPressed() {
        // Leaves check mode both here and in every list page.
        clearScreen();
        setQuickModeToPagerFragments(false);
    }

    @Override
    public void onQuickActionsBarMutePressed(boolean isMute) {
        // Applies the mute to every checked contact, closes the bar, then lets the host refresh
        // its bottom notification.
        muteSelectedContacts(isMute);
        contactQuickActionsBar.onBackPressed();

        if (globalActionsListener != null) {
            globalActionsListener.updateBottomNotification();
        }
    }

    @Override
    public void onQuickActionsBarDeletePressed() {
    }

    @Override
    public void onQuickActionsBarPinPressed(boolean isPin) {
        // Unlike muting, ids are passed through without an empty check.
        for (String id : checkedHashSet) {
            if (isPin) {
                addressBookManager.pinnedContact(id);
            } else {
                addressBookManager.unpinnedContact(id);
            }
        }
        // Closes the bar once every checked contact has been pinned or unpinned.
        contactQuickActionsBar.onBackPressed();
    }


    @Override
    public void onContactLongClick(UiContactModel contactModel) {
        // Enters check mode: shows the bar, hides the panel, checks the pressed contact, then
        // pushes the mode to every page. isQuickActionMode is set first so the pages see check
        // mode already active.
        contactQuickActionsBar.setVisibility(View.VISIBLE);
        searchAndSettingsPanel.setVisibility(View.GONE);
        isQuickActionMode = true;
        onContactChecked(contactModel, true);
        setQuickModeToPagerFragments(isQuickActionMode);
    }

    @Override
    public void onContactChecked(UiContactModel contactModel, boolean isChecked) {
        if (isChecked) {
            // Adds or removes the id, then gives the bar the checked state with the contact's mute
            // and pinned flags so it can update its state.
            checkedHashSet.add(contactModel.getId());
        } else {
            checkedHashSet.remove(contactModel.getId());
        }
        contactQuickActionsBar.onContactChecked(isChecked, contactModel.isMute(), contactModel.isPinned());
    }

    @Override
    public void OnContactClick(String contactId) {
        if (globalActionsListener != null) {
            // Opens the conversation for the clicked contact with fixed arguments false and "".
            globalActionsListener.openTalkActivity(contactId,false, "");
        }
    }

    @Override
    public boolean isCheckMode() {
        return isQuickActionMode;
    }

    @Override
    public HashSet<String> getCheckedItems() {
        // The live set is returned, so changes made by callers affect the selection that the mute
        // and pin actions use.
        return checkedHashSet;
    }
}

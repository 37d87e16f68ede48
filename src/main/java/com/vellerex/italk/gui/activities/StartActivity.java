/*
 * Runs the app's main screen. A Navigation component host fragment shows the destinations, and
 * either a bottom navigation bar or a side navigation view mirrors them, with four main tabs.
 * Fragments call back through the listener interfaces implemented here, and each call becomes a
 * navController navigation or is forwarded to the current primary fragment, such as the map or PTT
 * home. onDestinationChanged keeps selectedTab, the search and settings flags and the bottom bar
 * visibility in step with the navigation state. Setup runs in order: afterInject initialises the
 * map SDK, afterViews wires navigation, then onResume applies settings, selects a tab, adds badge
 * views and prompts for location permission.
 */
package com.vellerex.italk.gui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UIAccountLoadedEvent;
import com.vellerex.italk.gui.events.UIChatConversationsChangeEvent;
import com.vellerex.italk.gui.fragments.AccountImageFragment;
import com.vellerex.italk.gui.fragments.BottomNotificationFragment;
import com.vellerex.italk.gui.fragments.CallLogListFragment;
import com.vellerex.italk.gui.fragments.ContactHeaderFragment;
import com.vellerex.italk.gui.fragments.ContactInfoFragment;
import com.vellerex.italk.gui.fragments.GlobalSearchFragment;
import com.vellerex.italk.gui.fragments.MainMenuFragment;
import com.vellerex.italk.gui.fragments.PttHomeFragment;
import com.vellerex.italk.gui.fragments.maps.MapFragment;
import com.vellerex.italk.gui.fragments.settings.BaseSettingsPageFragment;
import com.vellerex.italk.gui.managers.ChatManager;
import com.vellerex.italk.gui.views.helpers.OrientationHelper;
import com.vellerex.italk.gui.views.listeners.GlobalActionsListener;
import com.vellerex.italk.service.events.PermissionsGrantedEvent;
import com.vellerex.italk.service.models.AppSettings;
import com.vellerex.italk.service.utils.ServiceEventBusProvider;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.mapbox.mapboxsdk.Mapbox;
import com.pelberen.sdk.models.HomepageOption;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity
public class StartActivity extends BaseActivity implements NavController.OnDestinationChangedListener, MapFragment.MapFragmentListener, GlobalActionsListener, GlobalSearchFragment.GlobalSearchFragmentListener, ContactHeaderFragment.OnContactMuteStateChangeListener, MainMenuFragment.MainMenuFragmentListener, AccountImageFragment.AccountImageFragmentListener, BottomNotificationFragment.BottomNotificationFragmentListener, CallLogListFragment.CallLogListFragmentInteractionListener {

    /**
     * The value is used both as the menu item index in the bottom or side menu and as the child
     * index inside BottomNavigationMenuView, so the enum order must match the menu order.
     */
    public enum MainTabs {
        pttHome(0), recent(1), contacts(2), map(3);

        int value;
        MainTabs(int value) {
            this.value = value;
        }
    }

    /**
     * Null when the inflated layout has no bottom bar; navigationInit uses that to tell whether
     * the current orientation has navigation.
     */
    @ViewById(R.id.bottomNavigation)
    BottomNavigationView bottomNavigation;

    @ViewById(R.id.navigationView)
    NavigationView navigationView;

    @ViewById(R.id.navigationViewContainer)
    View navigationViewContainer;

    @ViewById(R.id.placeholder)
    RelativeLayout placeholder;

    @ViewById(R.id.bottomNotificationView)
    BottomNotificationFragment bottomNotificationFragment;

    /**
     * Stays null until the first onResume; until then getDefaultHomePage falls back to pttHome.
     */
    AppSettings settingModel;

    @Bean
    ChatManager chatManager;

    NavController navController;
    NavHostFragment navHostFragment;

    /**
     * Tracks the tab of the current destination and is rewritten by onDestinationChanged; it is
     * null until onResume first picks a tab.
     */
    MainTabs selectedTab = null;
    MainTabs selectTabExtra = null;

    String focusContactId;
    boolean isGlobalSearchMode;
    boolean isSettingsOpen;

    /**
     * Filled in initializeNavigateComponent; a lookup before that returns null and fails when
     * unboxed to the int destination id.
     */
    Map<MainTabs, Integer> navigateResIds = new HashMap<>();

    /**
     * Runs before afterViews, so the Mapbox instance exists before any map fragment in the layout
     * is created.
     */
    protected void afterInject() {
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));
    }

    int mainContentStartMargin;

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Without setIntent, later getIntent calls would still return the intent that first
        // launched the activity.
        setIntent(newIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the location dialog is not left attached to a destroyed activity.
        permissionsManager.dismissLocationDialog();
    }

    @AfterViews
    protected void afterViews() {
        initializeNavigateComponent();
        // When the layout has no navigation view for this orientation, the main menu destination
        // is shown instead.
        if (!navigationInit()) {
            addMainMenu();
        }

        bottomNotificationFragment.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without navigation views, onResume skips tab setup, badges and the location prompts.
        if (!navigationInit()) {
            return;
        }

        settingModel = settingsManager.getSettingsModel();

        // Example: on a first resume where selectTabExtra is null and the user's home page is
        // recents, selectedTab becomes recent and that menu item is selected.
        if (selectTabExtra != null) {
            setNavigationSelectedItemId(selectTabExtra);
        } else if (selectedTab == null) {
            selectedTab = getDefaultHomePage();
            setNavigationSelectedItemId(selectedTab);
        }

        createTabs();
        updateBadgeCounters();

        // The first request asks for location directly. Later resumes only send the user to
        // settings, and only if the all-time request has not been made and background location is
        // still denied.
        if (settingsManager.getIsFirstLocationPermissionRequest()) {
            permissionsManager.requestLocationPermission(this);
        } else if (!settingsManager.getIsAllTimeLocationPermissionRequest() && !permissionsManager.isBackgroundLocationGranted(this)) {
            permissionsManager.showGoToSettingForEnabledBackgroundLocation(this);
        }

    }

    @Override
    public void onBackPressed() {
        // Back is offered in turn to a settings page, then to the map, and each one can consume it
        // by returning true.
        Fragment currentFragment = navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();

        if (currentFragment instanceof BaseSettingsPageFragment) {
            boolean isBackPressed = ((BaseSettingsPageFragment) currentFragment).onBackPressed();
            if (isBackPressed) {
                return;
            }
        }
        if (currentFragment instanceof MapFragment) {
            boolean isBackPressed = ((MapFragment) currentFragment).onBackPressed();
            if (isBackPressed) {
                return;
            }
        }

        // Contact info, settings and global search are stacked screens, so back pops one level
        // instead of changing tabs.
        if ((currentFragment instanceof ContactInfoFragment) || isSettingsOpen || isGlobalSearchMode) {
            navigateBack();
            return;
        }

        // Example: with home page recents and the map tab open, back switches to recents; only on
        // the home tab does it pop and then let the system finish the activity.
        if (selectedTab != getDefaultHomePage()) {
            setTabToDefaultHomepage();
        } else if (selectedTab == getDefaultHomePage()) {
            navigateBack();
            super.onBackPressed();
        }

    }

    private boolean navigationInit(){
        // The landscape layout relies on the side navigation view; portrait relies on the bottom
        // bar.
        return OrientationHelper.isLandscape(this) ? navigationView != null : bottomNavigation != null;
    }

    private void setNavigationSelectedItemId(MainTabs tab){
        if(bottomNavigation != null){
            // Selecting the item makes NavigationUI navigate to the linked destination, so a
            // separate navigate call is not needed.
            bottomNavigation.setSelectedItemId(navigateResIds.get(tab));
        }
        if(navigationView != null){
            navigationView.getMenu().performIdentifierAction(navigateResIds.get(tab), 0);
        }
    }

    private void setupNavigationWithNavController(){
        if(bottomNavigation != null){
            // NavigationUI links menu item ids to destination ids, so the ids stored in
            // navigateResIds must be destinations in the graph.
            NavigationUI.setupWithNavController(bottomNavigation, navController);
        }
        if(navigationView != null){
            NavigationUI.setupWithNavController(navigationView, navController);
        }
    }

    private void navigateBack(){
        navController.navigateUp();
    }

    private void navigate(int destinationId){
        navigate(destinationId, true, null);
    }

    /**
     * With isClearStack, the stack is popped down to StartFragment first. Example: StartFragment,
     * PttHome, ContactInfo takes two navigateUp calls before the new destination is pushed.
     */
    private void navigate(int destinationId, boolean isClearStack, Bundle args){
        if(isClearStack){
            while(navController.getCurrentDestination().getId() != R.id.StartFragment){
                navigateBack();
            }
        }
        safeNavigate(navController, destinationId, args);
    }

    private void navigateTalkActivity(String contactId, boolean isStartWithChatExtra, String focusChatMessageId){
        // These argument keys are what the Talk destination receives; a renamed key here reaches
        // it as missing.
        Bundle bundle = new Bundle();
        bundle.putBoolean("startWithChat", isStartWithChatExtra);
        bundle.putString("contactId", contactId);
        bundle.putString("focusChatMessageId", focusChatMessageId);
        navigate(R.id.action_global_TalkActivity, false, bundle);
    }

    /**
     * Only the recents option maps to the recent tab; every other option, or settings not yet
     * loaded, gives pttHome.
     */
    private MainTabs getDefaultHomePage() {
        MainTabs defTab = MainTabs.pttHome;
        if(settingModel != null){
            HomepageOption option = settingModel.getUserDefaultHomePage();
            if(option == HomepageOption.recents){
                defTab = MainTabs.recent;
            }
        }
        return defTab;
    }

    private void setTabToDefaultHomepage(){
        selectedTab = getDefaultHomePage();
        // With a navigation view, selecting the item drives navigation; without one, the page is
        // navigated to by hand.
        if(navigationInit()){
            setNavigationSelectedItemId(selectedTab);
        } else {
            navigateToSelectedPage();
        }
    }

    private void initializeNavigateComponent(){
        // The cast and getNavController need the nav_host_fragment in the layout, and that holds
        // only after views are bound.
        navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = navHostFragment.getNavController();

        navigateResIds.put(MainTabs.pttHome, R.id.PttHomeFragment);
        navigateResIds.put(MainTabs.recent, R.id.CallLogListFragment);
        navigateResIds.put(MainTabs.contacts, R.id.AddressBookFragment);
        navigateResIds.put(MainTabs.map, R.id.MapFragment);

        // The listener is registered before NavigationUI is wired, so the first destination change
        // already updates selectedTab and the bottom bar.
        navController.addOnDestinationChangedListener(this);
        setupNavigationWithNavController();
    }

    /**
     * Can run on every resume and after account load. The badge-id check adds each tab's badge
     * view once, so repeated calls do not stack duplicates. selectedTab must already be set, which
     * onResume does before calling this.
     */
    private void createTabs() {
        if (!navigationInit()) {
            return;
        }
        if (bottomNavigation != null) {
            bottomNavigation.getMenu().getItem(MainTabs.map.value).setVisible(applicationDataManager.isEnabledMap());
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
            for (int i = 0; i < MainTabs.values().length; i++) {
                View tabItem = menuView.getChildAt(i);
                if (tabItem.findViewById(R.id.relativeLayoutBadgeCounter) == null) {
                    ((ViewGroup) tabItem).addView(initTab(MainTabs.values()[i], 0));
                }
            }
            // Clearing and then setting the selected state forces the selected child to redraw
            // after the badge views are added.
            menuView.getChildAt(selectedTab.value).setSelected(false);
            menuView.getChildAt(selectedTab.value).setSelected(true);
        } else if (navigationView != null) {
            navigationView.getMenu().getItem(MainTabs.map.value).setVisible(applicationDataManager.isEnabledMap());
        }

    }

    @DrawableRes
    private int getTabImage(MainTabs tab) {
        switch (tab) {
            case pttHome:
                return R.drawable.tab_ptt_selector;
            case contacts:
                return R.drawable.tab_address_book_selector;
            case recent:
                return R.drawable.tab_recent_selector;
            case map:
                return R.drawable.tab_map_selector;
        }
        // -1 is a sentinel that initTab treats as failure.
        return -1;
    }

    /**
     * Returns null when the tab is null, no inflater service exists, inflation fails, or no icon
     * or drawable is found; otherwise it returns the tab header with its icon set and its badge
     * shown or hidden by the counter.
     */
    private View initTab(MainTabs tabType, int badgeCounter) {
        View view = null;

        if (tabType == null) {
            return null;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            ViewDataBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.main_tab_header, null, false);
            if (binding != null) {
                view = binding.getRoot();
                ImageView icon = view.findViewById(R.id.imageViewIcon);

                @DrawableRes int iconRes = getTabImage(tabType);

                if (icon != null && iconRes != -1) {
                    icon.setImageResource(iconRes);
                    updateTabBadge(binding.getRoot(), badgeCounter);
                } else {
                    view = null;
                }
            }
        }

        return view;
    }

    private void visibilityMapTab(){
        // createTabs rereads isEnabledMap, so rerunning it after the account loads updates map
        // item visibility without adding duplicate badge views.
        createTabs();
    }

    private void addMainMenu() {
        // Uses the clearing navigate, so the main menu replaces whatever was stacked above
        // StartFragment.
        navigate(R.id.nav_main_small_screan);
    }

    private boolean isRtlLayout() {
        return OrientationHelper.isRtlLayout(getApplicationContext());
    }

    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        // With no focused view there is no window token, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void openGlobalSearchFragment() {
        // Unlike the tab navigations, these pushes do not clear the stack, so back returns to the
        // screen that opened them.
        safeNavigate(navController, R.id.action_global_GlobalSearchFragment, null);
    }

    private void openMapFragment() {
        safeNavigate(navController, R.id.action_global_MapFragment, null);
    }

    private void openUserProfileFragment() {
        safeNavigate(navController, R.id.action_global_profile_settings, null);
    }

    private void setBottomNavigationVisibility(boolean isVisible) {
        // Ignored in landscape, where the bottom bar is not the navigation used.
        if (bottomNavigation != null && !OrientationHelper.isLandscape(this)) {
            bottomNavigation.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called only from setTabToDefaultHomepage when no navigation view exists. getDefaultHomePage
     * yields only pttHome or recent, so only those two cases are reached from there.
     */
    private void navigateToSelectedPage() {
        switch (selectedTab) {
            case pttHome:
                addMainMenu();
                break;
            case contacts:
                openAddressBook();
                break;
            case recent:
                openRecent();
                break;
            case map:
                openUserProfileFragment();
                break;
        }
    }

    private final int REQUEST_ADD_CHAT_PARTICIPANT_ACTIVITY = 0;

    protected void updateTabBadge(View tabView, int counter) {
        if(tabView == null)
            return;
        // INVISIBLE rather than GONE keeps the badge's layout space, so the icon does not shift
        // when the count changes. The view must contain the badge layout, or findViewById returns
        // null.
        if (counter == 0) {
            tabView.findViewById(R.id.relativeLayoutBadgeCounter).setVisibility(View.INVISIBLE);
        } else {
            tabView.findViewById(R.id.relativeLayoutBadgeCounter).setVisibility(View.VISIBLE);
        }
    }

    @OnActivityResult(REQUEST_ADD_CHAT_PARTICIPANT_ACTIVITY)
    protected void startChatConversation(final int resultCode, final Intent data, final String focusChatMessageId) {
        if (data == null)
            return;

        String contactId = data.getStringExtra("CONTACT_ID");
        if (contactId == null || contactId.isEmpty()) {
            return;
        }

        navigateTalkActivity(contactId, true, "");
    }

    @Click(R.id.textViewAddressBook)
    public void openAddressBookFragment(View view){
        // The clearing navigate makes the address book a root page above StartFragment rather than
        // a stacked screen.
        navigate(navigateResIds.get(MainTabs.contacts));
    }

    @Click(R.id.textViewRecent)
    public void openRecentFragment(View view){
        navigate(navigateResIds.get(MainTabs.recent));
    }

    @Click(R.id.buttonBackAddressBook)
    public void onBackPressed(View view){
        // Routes the layout's back button through the same ordered back handling as the system
        // back key.
        onBackPressed();
    }

    @Override
    public void onNotificationDrawerOpen() {
        //update contact focused/muted state in the map
        if (navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment() instanceof MapFragment) {
            // getPrimaryNavigationFragment may return null, and the instanceof check above already
            // rejects that case.
            MapFragment mapFragment = (MapFragment) navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
            if (mapFragment != null) {
                mapFragment.reselectContact();
            }
        }
    }

    /**
     * Handle permissions result callback.
     * @param requestCode permission request code
     * @param permissions list of permissions
     * @param grantResults grant results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For request code 98, a denied foreground location shows the limited-functionality alert.
        // A granted foreground with a denied background shows the settings prompt on API level R
        // and above, and an alert on earlier versions.
        if (requestCode == 98) {
            if (!permissionsManager.isForegroundLocationGranted(this)) {
                // User rejected continue re-request
                permissionsManager.showForegroundLimitedFunctionalityAlert(this);
            } else if (!permissionsManager.isBackgroundLocationGranted(this)) {
                // User rejected BackGround location
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    permissionsManager.showGoToSettingForEnabledBackgroundLocation(this);
                } else {
                    permissionsManager.showBackgroundLimitedFunctionalityAlert(this);
                }
            }

        } else if (requestCode == 11) {
            // For request code 11, location enabled in settings leads to a location request;
            // otherwise an event is posted so subscribers waiting on permissions can go on.
            if (settingsManager.isEnabledLocation()) {
                permissionsManager.requestLocationPermission(this);
            } else {
                // location is disabled in the settings
                ServiceEventBusProvider.get().post(new PermissionsGrantedEvent());
            }
        }
    }


    @Override
    public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
        // The flags are reset on every change and then set only for their own destination.
        // Example: going to GlobalSearchFragment sets isGlobalSearchMode, hides the bar and leaves
        // selectedTab on the previous tab.
        boolean isBottomVisible = true;
        setBottomNavigationVisibility(isBottomVisible);
        isGlobalSearchMode = false;
        isSettingsOpen = false;

        switch (destination.getId()){
            case R.id.PttHomeFragment:
            case R.id.MainMenuFragment:
                selectedTab = MainTabs.pttHome;
                break;
            case R.id.AddressBookFragment:
                selectedTab = MainTabs.contacts;
                break;
            case R.id.CallLogListFragment:
                selectedTab = MainTabs.recent;
                break;
            case R.id.MapFragment:
                selectedTab = MainTabs.map;
                break;
            case R.id.AccountDetailsFragment:
                isSettingsOpen = true;
                isBottomVisible = false;
                break;
            case R.id.GlobalSearchFragment:
                isGlobalSearchMode = true;
                isBottomVisible = false;
                break;
            // Any destination not listed hides the bottom bar and keeps the previous selectedTab.
            default:
                isBottomVisible = false;
                break;
        }

        setBottomNavigationVisibility(isBottomVisible);
        hideKeyboard();
        // Reapplied on each change so a soft input mode set by one destination does not carry over
        // to the next.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        updateBottomNotification();
    }


    @Override
    public void setFullScreen(Boolean isFullScreen) {
        // Layouts without the container simply ignore full-screen requests.
        if(navigationViewContainer == null){
            return;
        }
        navigationViewContainer.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onContactMuteStateChange(boolean isMute) {
        Fragment primaryFragment = navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
        if(primaryFragment instanceof MapFragment){
            ((MapFragment) primaryFragment).onContactMuteStateChange(isMute);
        }
    }

    @Override
    public void onBeginSearch() {
        // Setting the flag makes onBackPressed navigate up, even before the destination change has
        // been seen.
        isGlobalSearchMode = true;
    }

    @Override
    public void onSearchBack() {
        // The flag is cleared again after navigateUp, because the destination change already reset
        // it, this time for the screen below.
        navigateBack();
        isGlobalSearchMode = false;
    }

    @Override
    public void onContactClick(String recipientId, boolean startWithChat, String focusChatMessageId) {
        navigateTalkActivity(recipientId, startWithChat, focusChatMessageId);
    }

    @Override
    public void openGlobalSearch() {
        openGlobalSearchFragment();
    }

    @Override
    public void openGlobalSettings() {
        openUserProfileFragment();
    }

    @Override
    public void openTalkActivity(String contactId, boolean isStartWithChatExtra, String focusChatMessageId) {
        navigateTalkActivity(contactId, isStartWithChatExtra, focusChatMessageId);
    }

    @Override
    public boolean isSearching() {
        return isGlobalSearchMode;
    }

    @Override
    public void onLogoClick() {
        setTabToDefaultHomepage();
    }

    @Override
    public void updateBottomNotification() {
        if (bottomNotificationFragment != null) {
            bottomNotificationFragment.updateBottomNotificationView();
        }
    }

    @Override
    public void onContactClick(String contactId) {
        // Goes through openTalkActivity, so a null or empty id is ignored and chat is not shown
        // first.
        openTalkActivity(contactId);
    }

    @Override
    public void openMap() {
        openMapFragment();
    }

    @Override
    public void openAddressBook() {
        // A null view is fine because the click handler never reads its view argument.
        openAddressBookFragment(null);
    }

    @Override
    public void openRecent() {
        openRecentFragment(null);
    }

    @Override
    public void openAccountSettings() {
        openUserProfileFragment();
    }

    @Override
    public boolean showGPSMessage() {
        // True only while the map tab is the selected tab.
        return selectedTab == MainTabs.map;
    }

    @Override
    public void openTalkActivity(String recipientId) {
        if (TextUtils.isEmpty(recipientId)) {
            return;
        }
        navigateTalkActivity(recipientId, false, "");
    }

    @Override
    public void onFocusContactCancelButtonClick() {
        Fragment primaryFragment = navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
        // Forwarded only while PTT home is the primary fragment; on any other screen the click
        // does nothing here.
        if(primaryFragment instanceof PttHomeFragment){
            ((PttHomeFragment) primaryFragment).onFocusModeButtonClick();
        }
    }

    @Override
    public void onContactMutedButtonClick(boolean isMuteState, String contactInfoId) {
        Fragment primaryFragment = navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
        if(primaryFragment instanceof PttHomeFragment){
            ((PttHomeFragment) primaryFragment).onMuteButtonClick(isMuteState, contactInfoId);
        }
    }


    /**
     * Runs on the main thread, and its priority of 1 puts it ahead of default-priority subscribers
     * to the same event.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEvent(UIChatConversationsChangeEvent event) {
        updateBadgeCounters();
    }

    /**
     * Sticky, so an account-loaded event posted before this activity registered is still
     * delivered, and the map tab visibility is updated.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UIAccountLoadedEvent event) {
        visibilityMapTab();
    }
}

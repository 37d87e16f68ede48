/*
 * Hosts a map child fragment with a slide-up panel beneath it, and keeps one card in that panel at
 * a time. The card is the talk container for a user, a camera card, a dropped-pin address card, a
 * contacts list for clusters or search results, or the map layers and filters card. Map, search,
 * list and panel callbacks arrive through the implemented listener interfaces. They set the shared
 * selection fields (selectedContact, selectedContactsIds, selectedAddress) and call a
 * show*Fragment helper, which swaps children in one synchronous transaction before the panel is
 * sized. resetSelectedComponent clears that state and hides the panel. Lifecycle order matters:
 * afterViews creates the children, onStart attaches the map, onResume wires listeners and restores
 * the selection saved by onSaveInstanceState, and onPause and onStop unwire them.
 */
package com.vellerex.italk.gui.fragments.maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager;
import com.vellerex.italk.gui.activities.SelectContactActivity_;
import com.vellerex.italk.gui.activities.TalkActivity_;
import com.vellerex.italk.gui.events.UICellularCallStateChangedEvent;
import com.vellerex.italk.gui.events.UIChangeDeviceLocationModeEvent;
import com.vellerex.italk.gui.events.UIConnectivityChangedEvent;
import com.vellerex.italk.gui.events.UIContactPttStateChangedEvent;
import com.vellerex.italk.gui.events.UIMyUserPresenceChangeEvent;
import com.vellerex.italk.gui.fragments.BaseFragment;
import com.vellerex.italk.gui.fragments.CameraMapCardFragment;
import com.vellerex.italk.gui.fragments.CameraMapCardFragment_;
import com.vellerex.italk.gui.fragments.ChatFragment;
import com.vellerex.italk.gui.fragments.ContactsListFragment;
import com.vellerex.italk.gui.fragments.ContactsListFragment_;
import com.vellerex.italk.gui.fragments.GeoLocationFragment;
import com.vellerex.italk.gui.fragments.GeoLocationFragment_;
import com.vellerex.italk.gui.fragments.MapSearchFragment;
import com.vellerex.italk.gui.fragments.MapSearchFragment_;
import com.vellerex.italk.gui.fragments.MapTypeAndFiltersFragment;
import com.vellerex.italk.gui.fragments.MapTypeAndFiltersFragment_;
import com.vellerex.italk.gui.fragments.TalkFragment;
import com.vellerex.italk.gui.fragments.TalkFragmentContainer;
import com.vellerex.italk.gui.fragments.TalkFragmentContainer_;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.ChatManager;
import com.vellerex.italk.gui.managers.LocationManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.models.ContactsFragmentType;
import com.vellerex.italk.gui.models.MapLongClickItem;
import com.vellerex.italk.utils.helpers.MapStyleType;
import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.gui.views.animations.ExpandViewAnimation;
import com.vellerex.italk.gui.views.animations.SlideAnimation;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.gui.views.helpers.MuteContactDialogHelper;
import com.vellerex.italk.gui.views.helpers.OSHelper;
import com.vellerex.italk.gui.views.helpers.OrientationHelper;
import com.vellerex.italk.gui.views.listeners.ContactActionsClickListener;
import com.vellerex.italk.gui.views.widgets.FloatingToggleButton;
import com.vellerex.italk.gui.views.widgets.PttButton;
import com.vellerex.italk.gui.views.widgets.floorSelectionView.FloorButtonItemModel;
import com.vellerex.italk.gui.views.widgets.floorSelectionView.FloorSelectionButton;
import com.vellerex.italk.gui.views.widgets.slidePanel.SlidePanelLayout;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.Connectivity;
import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.chat.ChatAttachment;
import com.pelberen.sdk.models.chat.ChatAttachmentType;
import com.pelberen.sdk.models.chat.ChatConversation;
import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.location.IndoorMap;
import com.pelberen.sdk.models.location.Place;
import com.pelberen.sdk.models.sip.MediaType;

import java.util.ArrayList;
import java.util.Hashtable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main map fragment that hosts the MapBox map container
 */

public class MapFragment extends BaseFragment implements
        BaseMapFragment.OnMapFragmentInteractionListener,
        SlidePanelLayout.PanelSlideListener,
        TalkFragment.IFocusOnMapListener, TalkFragment.IPttPressedListener,
        ContactsListFragment.OnContactsListFragmentInteractionListener,
        ChatFragment.RecordAttachmentListener,
        ContactActionsClickListener,
        MapSearchFragment.OnMapSearchFragmentInteractionListener,
        MapTypeAndFiltersFragment.MapTypesAndFiltersListener,
        FloorSelectionButton.SelectFloorListener,
        PttButton.PttButtonListener {
    /**
     * Also used as the tag of the contacts list child in showContactsFragment, so
     * findFragmentByTag(TAG) there finds that list, not this fragment.
     */
    public static final String TAG = "MapFragment";

    // Indicates center mode of the map.
    private boolean isMapOnCenterMode = true;
    /**
     * Read once in afterViews. Together with isSmallScreen it decides whether opening a card asks
     * the host for full screen and how the panel is sized.
     */
    private boolean isLandscape;
    private boolean isSmallScreen;
    private boolean isCameraFloatingActionButtonVisible;

    /**
     * Lock held by changeMapStyle and by every layer filter method around its call into
     * mapVendorFragment, so a style change and layer toggles reach the map one at a time.
     */
    private final Object filterSyncObject = new Object();

    /**
     * Starts as Vector. afterViews replaces it with the stored setting when that name is a valid
     * constant, and changeMapStyle writes it back after every change.
     */
    private MapStyleType currentMapStyle = MapStyleType.Vector;

    /**
     * The map child, found by BaseMapFragment.TAG or built in initMapFragment on each onStart.
     * Several callers, such as openMapSearch and onSearchClick, dereference it directly, so they
     * must run only after onStart.
     */
    private BaseMapFragment mapVendorFragment;

    /**
     * Set when the panel expands while the search "show list" header is visible. On the next drag
     * down from EXPANDED, onPanelStateChanged restores the cluster height (maximum for more than
     * two ids, minimum otherwise) and clears it.
     */
    private boolean returnToNormalCollapseHeight = false;

    /**
     * Cards share R.id.fragmentPlaceHolder. Each show* helper removes the other cards, and every
     * helper except showContactsFragment sets this field to null. The search screen uses
     * R.id.mapFragmentContainer instead.
     */
    private ContactsListFragment contactsListFragment;
    private GeoLocationFragment geoLocationFragment;
    private CameraMapCardFragment cameraMapCardFragment;
    private TalkFragmentContainer talkFragmentContainer;
    private MapTypeAndFiltersFragment mapTypeAndFiltersFragment;
    private MapSearchFragment mapSearchFragment;

    /**
     * Written by showMarkerLongClickDialog before the contact lookup. The menu callback and the
     * share-location result read them later, after the dialog and the contact picker have closed.
     */
    private String markerLongClickContactId = null;
    private LatLng markerLongClickLatLan = null;

    /**
     * Set by setupContactFromExtra once it has acted on focusContactId or selectedContactsArray,
     * and cleared in onPause. While it is set, a further call discards those pending values and
     * hides the panel instead of loading them again.
     */
    private boolean isAlreadyTriesToLoadExtraArgsContact;

    private ViewTreeObserver.OnGlobalLayoutListener filtersContainerGlobalLayoutListener;
    /**
     * One-shot layout listener made in onResume. It removes itself after the first layout in
     * centre mode, and onPause removes it and sets it to null.
     */
    private ViewTreeObserver.OnGlobalLayoutListener centerMapButtonGlobalLayoutListener;
    private ViewTreeObserver.OnGlobalLayoutListener slidingPanelGlobalLayoutListener;

    /**
     * Horizontal offset that hides the centre button: measured width plus end margin, negated for
     * right-to-left layout. For example, width 48 and margin 16 give 64, or -64 in RTL. 0 is the
     * shown position.
     */
    private int centerButtonSlideValue; // Indicates sliding value of center button;

    /**
     * Reverse-geocoded text, or formatted coordinates, of the dropped pin. A non-empty value means
     * the address card is active, which resetSelectedComponent and onBackPressed both check.
     */
    private String selectedAddress;
    /**
     * The user or camera whose card is open. It is also the PTT target, and checkDisabledPtt and
     * the PTT callbacks do nothing useful while it is null.
     */
    private Contact selectedContact;
    /**
     * Ids listed in the contacts card for a cluster or search results. Non-null means a list
     * selection exists, which onMapClick and onBackPressed use to choose their branch.
     */
    private ArrayList<String> selectedContactsIds;
    /**
     * The host activity, taken in onAttach only when it implements MapFragmentListener. Every use
     * is null-checked, so a host without it gets no full-screen or notification calls.
     */
    private MapFragmentListener mapFragmentListener;

    /**
     * Panel state captured in onSaveInstanceState. setupContactFromExtra reapplies it once, unless
     * it was a dragging state, and then sets it to null. Until then it also chooses an expanded
     * talk card and stops setupContactsFragments from collapsing the panel.
     */
    SlidePanelLayout.PanelState panelState = null;
    /**
     * Whether the current list came from a search. setupContactFromExtra passes it back when
     * selected contacts are restored.
     */
    boolean showSelectedContactsAsSearchResult = false;

    //region ViewBindings
    RelativeLayout relativeLayoutTopView;

    /**
     * Tapping it opens the search screen. Its height plus 20 is used as padding when the map zooms
     * to search results.
     */
    RelativeLayout TopHeader;

    /**
     * Its tag always holds a Boolean for the expanded state. initControlsHeader sets it before any
     * read, and toggleHeaderControls, onBackPressed and onPanelStateChanged cast it to boolean.
     */
    View mapFragmentControlsContainer;

    /**
     * Dereferenced without null checks in most selection methods, so those must run only after the
     * views are bound.
     */
    SlidePanelLayout slideUpPanelLayout;

    /**
     * setPttButtonVisibility decides whether it is shown and also refreshes its disabled mode from
     * checkDisabledPtt.
     */
    PttButton pttButton;

    ImageView imageViewArrowBack;

    ImageView imageViewSearch;

    ImageView relativeLayoutImagePart;

    /**
     * Receives focus on every resume.
     */
    View dummyFocusedItemInMap;

    /**
     * Header texts filled by setSearchResultsHeader: the result count, and a "show list" prompt
     * shown after a map tap collapses the list during search.
     */
    TextView textViewResultsCount;

    TextView textViewShowList;

    View satelliteButton;

    /**
     * Slides horizontally between translation 0 (shown) and centerButtonSlideValue (hidden off the
     * edge).
     */
    View centerMapButton;

    View relativeLayoutMapPlaceholder;

    View slidingPanelHandler;

    /**
     * Confirms a picked location. It is visible only while location picking mode is checked.
     */
    Button buttonDroppedLocation;

    RelativeLayout relativeLayoutLocationPickingMode;

    /**
     * Shown by updateVisibleBuilding only for a building with at least two floor maps.
     */
    FloorSelectionButton floorSelectionButton;

    /**
     * Checked in every onStart. A click passes the inverted checked state to the map as a "hide
     * house numbers" flag.
     */
    SwitchCompat switchFilterHouseNumber;

    /**
     * Same scheme for points of interest: checked in onStart, and a click hides them from the map
     * when unchecked.
     */
    SwitchCompat switchFilterInterestPoint;

    /**
     * Checking it runs onToggleButtonLocationPickingChecked, which shows the picking overlay and
     * puts the map into picking mode.
     */
    FloatingToggleButton toggleButtonLocationPickingMode;
    //endregion

    //region Arguments & Injections

    PermissionsManager permissionsManager;

    /**
     * Source of the tracking mode for centring, the location activation dialog, reverse geocoding
     * and indoor floor maps.
     */
    LocationManager locationManager;

    /**
     * Resolves contact ids into User, Camera or other Contact objects, and stores mute settings.
     */
    AddressBookManager addressBookManager;

    /**
     * Supplies connectivity, this user's presence and the emergency contact for checkDisabledPtt,
     * and the chat-enabled flag for the long-click menu.
     */
    ApplicationDataManager applicationDataManager;

    /**
     * Opens and closes PTT for the selected contact, and is told when a contact is selected,
     * deselected or muted.
     */
    VoiceManager voiceManager;

    /**
     * Persists the map style name and the focus mode contact id.
     */
    SettingsManager settingsManager;

    /**
     * Its bound service reports whether PTT is disabled during a cellular call.
     */
    ServiceConnectionManager serviceConnectionManager;

    MuteContactDialogHelper muteContactDialogHelper;

    DialogHelper dialogHelper;

    ChatManager chatManager;

    /**
     * Handed to the map child when it is created or found. It becomes true when a pin is dropped,
     * and reset clears it. When set, onResume checks the location picking toggle.
     */
    boolean showPinOnSelectedAddress;

    /**
     * Mirrors the location picking toggle. onToggleButtonLocationPickingChecked updates it, and
     * onResume re-checks the toggle when it is true.
     */
    boolean isLocationPickingMode;
    /**
     * Array copy of selectedContactsIds written in onSaveInstanceState. setupContactFromExtra
     * consumes it once and then sets it to null.
     */
    String[] selectedContactsArray;
    /**
     * Boxed so that null means "no dropped pin". When both latitude and longitude are set,
     * onResume re-shows the address card for them.
     */
    Double latitude;
    Double longitude;
    boolean hideSearchPart;

    /**
     * Contact to open on the next resume. A non-empty value also lets setPttButtonVisibility treat
     * the button as a candidate while the talk container is not visible.
     */
    String focusContactId;

    //endregion

    protected void afterViews() {
        // Read before the init calls because initSlidingPanel depends on isSmallScreen.
        isLandscape = OrientationHelper.isLandscape(getContext());
        isSmallScreen = getResources().getBoolean(R.bool.isSmallScreen);
        if (settingsManager.getMapStyleType() !=null){
            try
            {
                // valueOf throws for a stored name that is no constant. The empty catch then keeps
                // the Vector default.
                currentMapStyle = MapStyleType.valueOf(settingsManager.getMapStyleType());
            }
            catch (Exception e){}
        }
        // Sets the controls container tag to true. Later code casts that tag to boolean, so it
        // must exist before any panel or back callback runs.
        initControlsHeader();
        initSlidingPanel();
        // Each init reuses a child found by its tag, for example after recreation, or builds a new
        // one. None is added to the layout until its show* helper runs.
        initTalkFragment();
        initGeoLocationFragment();
        initCameraMapCardFragment();
        initMapTypeAndFiltersFragment();
        // The filters card reports layer and style toggles here. This listener is set once, not in
        // onResume.
        mapTypeAndFiltersFragment.setMapTypesAndFiltersListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The map child is found or rebuilt on every start, so it picks up the current focus id,
        // coordinates and pin flag.
        initMapFragment();
        // Setting checked in code does not fire the click listeners set in onResume, so the map's
        // hide flags are not pushed from here.
        if (switchFilterHouseNumber != null)
            switchFilterHouseNumber.setChecked(true);
        if (switchFilterInterestPoint != null)
            switchFilterInterestPoint.setChecked(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // No view means no panel state to read, so the previous saved values stay.
        if (getView() == null) {
            return;
        }
        // Saves the selection in the fields that setupContactFromExtra reads on the next resume:
        // the open card's contact becomes focusContactId, and the list ids become an array.
        focusContactId = (selectedContact != null ? selectedContact.getId() : null);
        panelState = slideUpPanelLayout.getPanelState();
        if (selectedContactsIds != null) {
            selectedContactsArray = selectedContactsIds.toArray(new String[0]);
        }
        else {
            selectedContactsArray = null;
        }
    }

    private void resumeAllSwitches() {
    }


    /**
     * Decides in initControlsHeader whether the back arrow is visible or GONE.
     */
    boolean showBackButton;

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing in its current form.
        resumeAllSwitches();
        // Restores the saved or passed selection before any listeners are attached.
        setupContactFromExtra();
        // A dropped pin held in latitude and longitude is shown again as the address card.
        if (latitude != null && longitude != null){
            showDroppedLocation(latitude, longitude);
        }
        if (mapVendorFragment != null) {
            mapVendorFragment.setListener(this);
        }

        if (centerMapButton != null) {
            // Measures the button after layout, when its width is known, and moves it off screen.
            // It does nothing while the map is not in centre mode and stays registered until a
            // later layout in centre mode or onPause.
            centerMapButtonGlobalLayoutListener = () -> {
                if (centerMapButton == null || !isMapOnCenterMode) {
                    return;
                }

                // Removing itself first makes the listener run its body once.
                centerMapButton.getViewTreeObserver().removeOnGlobalLayoutListener(centerMapButtonGlobalLayoutListener);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) centerMapButton.getLayoutParams();
                // getMarginEnd follows layout direction. That is why the sign is flipped for RTL
                // below, so the button moves past the end edge.
                centerButtonSlideValue = centerMapButton.getMeasuredWidth() + params.getMarginEnd();

                if (centerMapButton != null) {
                    if (ViewCompat.getLayoutDirection(centerMapButton) == View.LAYOUT_DIRECTION_RTL) {
                        centerButtonSlideValue = -centerButtonSlideValue;
                    }
                    centerMapButton.setTranslationX(centerButtonSlideValue);
                }
            };

            centerMapButton.getViewTreeObserver().addOnGlobalLayoutListener(centerMapButtonGlobalLayoutListener);
        }

        if (slideUpPanelLayout != null) {
            slideUpPanelLayout.addPanelSlideListener(this);
            // Removes itself on the first layout and has no other effect.
            slidingPanelGlobalLayoutListener = () -> {
                if (slideUpPanelLayout == null) {
                    return;
                }
                slideUpPanelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(slidingPanelGlobalLayoutListener);
            };

            slideUpPanelLayout.getViewTreeObserver().addOnGlobalLayoutListener(slidingPanelGlobalLayoutListener);
        }

        if (slideUpPanelLayout != null) {
            slideUpPanelLayout.setDragView(null);
        }

        if (centerMapButton != null) {
            centerMapButton.setOnClickListener(view -> centerMap());
        }

        if (toggleButtonLocationPickingMode != null) {
            // The toggle is checked here before its listener is set on the next line, while the
            // isLocationPickingMode check further down runs after the listener exists.
            if(showPinOnSelectedAddress)
                toggleButtonLocationPickingMode.setChecked(true);
            toggleButtonLocationPickingMode.setFloatingToggleButtonListener(this::onToggleButtonLocationPickingChecked);
        }

        if (switchFilterHouseNumber != null) {
            switchFilterHouseNumber.setOnClickListener(view -> filterHouseNumber());
        }

        if (switchFilterInterestPoint != null) {
            switchFilterInterestPoint.setOnClickListener(view -> filterInterestPoint());
        }

        if (imageViewArrowBack != null) {
            imageViewArrowBack.setOnClickListener(view -> {
                if (getActivity() == null) {
                    return;
                }
                getActivity().onBackPressed();
            });
        }

        // Asks again on every resume while the location manager reports that activation is still
        // needed.
        if (locationManager.getIsLocationActivationNeeded()) {
            locationManager.showLocationActivationDialog(getActivity());
        }

        if (satelliteButton != null) {
            // The layers button opens the filters card collapsed. Passing false selects the
            // collapsed branch in setupMapTypeAndFiltersFragment.
            satelliteButton.setOnClickListener(view -> setupMapTypeAndFiltersFragment(false));
        }

        if (buttonDroppedLocation != null) {
            buttonDroppedLocation.setOnClickListener(view -> onDroppedLocation());
        }

        // The floor listener is attached only when the search icon view is present as well.
        if ((imageViewSearch != null) && (floorSelectionButton != null)){
            floorSelectionButton.setSelectFloorListener(this);
        }

        if (imageViewSearch != null) {
            imageViewSearch.setOnClickListener(view -> openMapSearch());
        }

        if (TopHeader != null) {
            TopHeader.setOnClickListener(view -> openMapSearch());
        }

        if (dummyFocusedItemInMap != null) {
            dummyFocusedItemInMap.requestFocus();
        }

        if (isLocationPickingMode) {
            if (toggleButtonLocationPickingMode != null) {
                toggleButtonLocationPickingMode.setChecked(true);
            }
        }

        if(mapSearchFragment != null) {
            mapSearchFragment.setOnMapSearchFragmentInteractionListener(this);
        }

        // Restores search after recreation. A new search screen is opened only when none is held,
        // and cameras are hidden as they are for search results.
        if (isOnSearchMode){
            initSearchFragment();
            mapVendorFragment.hideCamerasFromMap(true);
        }
        // Reopens the filters card, expanded only when the saved panel state was EXPANDED.
        if (this.mapFilterFragmentVisibility)
        {
            setupMapTypeAndFiltersFragment(panelState == SlidePanelLayout.PanelState.EXPANDED);
        }

        if (pttButton != null) {
            pttButton.setPttButtonListener(this);
        }

        // An expanded talk card shrinks the collapsed height to the handle. PTT is requested only
        // for a collapsed panel with a selected contact.
        if (talkFragmentContainer != null) {
            if (slideUpPanelLayout.getPanelState() == SlidePanelLayout.PanelState.EXPANDED) {
                slideUpPanelLayout.setPanelHeight(slidingPanelHandleHeight);
            }
            setPttButtonVisibility(slideUpPanelLayout.getPanelState() == SlidePanelLayout.PanelState.COLLAPSED && selectedContact != null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing listeners
        if (centerMapButton != null) {
            centerMapButton.getViewTreeObserver().removeOnGlobalLayoutListener(centerMapButtonGlobalLayoutListener);
            // Delivers a global layout pass to whatever layout listeners remain on the view tree.
            centerMapButton.getViewTreeObserver().dispatchOnGlobalLayout();
            // Cleared so that onResume builds a new listener and never removes a stale one.
            centerMapButtonGlobalLayoutListener = null;
        }

        if (slideUpPanelLayout != null) {
            slideUpPanelLayout.removePanelSlideListener(this);
            slideUpPanelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(slidingPanelGlobalLayoutListener);
            slideUpPanelLayout.getViewTreeObserver().dispatchOnGlobalLayout();
            slidingPanelGlobalLayoutListener = null;
        }

        TalkFragment talkFragment = getTalkFragment();
        if (talkFragment != null) {
            // Undoes the listeners set in setupTalkFragment, so the talk card cannot call back
            // into this fragment while it is paused.
            talkFragment.setFocusOnMapListener(null);
            talkFragment.setPttPressedListener(null);
            talkFragment.setRecordAttachmentListener(null);
            talkFragment.setContactHeaderClickListener(null);
        }

        if (centerMapButton != null) {
            centerMapButton.setOnClickListener(null);
        }

        if (toggleButtonLocationPickingMode != null) {
            toggleButtonLocationPickingMode.setFloatingToggleButtonListener(null);
        }

        if (switchFilterHouseNumber != null) {
            switchFilterHouseNumber.setOnClickListener(null);
        }

        if (switchFilterInterestPoint != null) {
            switchFilterInterestPoint.setOnClickListener(null);
        }
        if (satelliteButton != null) {
            satelliteButton.setOnClickListener(null);
        }

        if (buttonDroppedLocation != null) {
            buttonDroppedLocation.setOnClickListener(null);
        }

        if (floorSelectionButton != null){
            floorSelectionButton.setSelectFloorListener(null);
        }

        // Lets the next onResume load the saved or passed selection again.
        isAlreadyTriesToLoadExtraArgsContact = false;

        if(mapSearchFragment != null) {
            mapSearchFragment.setOnMapSearchFragmentInteractionListener(null);
        }

        if (imageViewSearch != null) {
            imageViewSearch.setOnClickListener(null);
        }

        if (TopHeader != null) {
            TopHeader.setOnClickListener(null);
        }

        if (imageViewArrowBack != null) {
            imageViewArrowBack.setOnClickListener(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mapVendorFragment != null) {
            // The listener is detached in onStop but attached in onResume, so map callbacks reach
            // this fragment only between those two calls.
            mapVendorFragment.setListener(null);
        }

        // Tells the voice manager the contact is no longer selected and empties the talk card.
        // selectedContact itself is kept, so a later resume can reselect it.
        if (selectedContact != null) {
            voiceManager.onUserDeselectContact(selectedContact.getId());
            TalkFragment talkFragment = getTalkFragment();
            if (talkFragment != null) {
                talkFragment.setupContact(null);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a host implementing MapFragmentListener is kept. Otherwise the field keeps its
        // earlier value.
        if (context instanceof MapFragmentListener) {
            mapFragmentListener = (MapFragmentListener) context;
        }
    }

    private void initSearchFragment(){
        // Keeps a second search screen from being stacked when one is already held.
        if(mapSearchFragment == null) {
            openMapSearchFragment();
        }
    }

    private void initControlsHeader() {
        // true records that the controls are expanded. It is the starting value for
        // toggleHeaderControls.
        mapFragmentControlsContainer.setTag(true);

        if (relativeLayoutImagePart != null)
            relativeLayoutImagePart.setVisibility(View.VISIBLE);
        if (imageViewArrowBack != null)
            imageViewArrowBack.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
    }

    private void initMapFragment() {
        FragmentManager fragmentManager;

        // Reuses a map child that survived recreation and copies the current focus id, coordinates
        // and pin flag into its fields. Otherwise it builds a new one with the same values.
        Fragment foundFragment = getChildFragmentManager().findFragmentByTag(BaseMapFragment.TAG);

        if (foundFragment instanceof BaseMapFragment) {
            mapVendorFragment = (BaseMapFragment) foundFragment;
            mapVendorFragment.focusContactId = focusContactId;
            mapVendorFragment.longitude = longitude;
            mapVendorFragment.latitude = latitude;
            mapVendorFragment.showPinOnSelectedAddress = showPinOnSelectedAddress;
        } else {
            mapVendorFragment = MapBoxFragment_.builder().focusContactId(focusContactId).longitude(longitude).latitude(latitude).showPinOnSelectedAddress(showPinOnSelectedAddress).build();
        }

        if (mapVendorFragment == null)
            return;

        mapVendorFragment.setListener(this);
        fragmentManager = getChildFragmentManager();
        if (fragmentManager == null)
            return;
        // commitNow attaches the map synchronously, so it exists and has its listener before
        // onResume runs.
        fragmentManager.beginTransaction()
                .replace(R.id.relativeLayoutMapPlaceholder,
                        mapVendorFragment,
                        BaseMapFragment.TAG)
                .commitNow();
    }

    private void toggleHeaderControls(boolean isExpand) {
        // Expanding the controls also slides the centre button in, and collapsing slides it out.
        // The tag records the new state for later toggles.
        if (isExpand) {
            ExpandViewAnimation.expandView(mapFragmentControlsContainer, null);
            showCentralizedLocationButton();
        }
        else {
            ExpandViewAnimation.collapseView(mapFragmentControlsContainer, null);
            hideCentralizedLocationButton();
        }

        mapFragmentControlsContainer.setTag(isExpand);
    }

    private void toggleHeaderControls() {
        // Flips the state stored in the tag. Starting from true, one call collapses the controls
        // and a second expands them.
        boolean isExpand = (boolean)mapFragmentControlsContainer.getTag();
        toggleHeaderControls(!isExpand);
    }

    /**
     * Heights given to setPanelHeight for each card: the talk handle, the hidden state, large and
     * small contact clusters (more than two ids takes the maximum), the layers card, the
     * dropped-pin card and the camera card.
     */
    int slidingPanelHandleHeight;
    int noHeightSlidingPanelValue;
    int slidingPanelClusterMaxHeight;
    int slidingPanelClusterMinHeight;
    int slidingPanelMapLayersHeight;
    int slidePanelPinAddressHeight;
    int slidePanelCameraHeight;
    /**
     * Not read in the code shown here.
     */
    int centerMapButtonBottomMargin;

    private void initSlidingPanel() {
        // On small screens setPreventCollapse gets true. This matches the setup methods, which
        // open every small-screen card fully expanded.
        slideUpPanelLayout.setAnchorPoint(1.0f);
        slideUpPanelLayout.setPreventAnchor(false);
        slideUpPanelLayout.setPreventExpand(false);
        slideUpPanelLayout.setPreventCollapse(isSmallScreen);
    }

    private TalkFragment getTalkFragment() {
        // Yields null when the container was never created or has no talk fragment, and every
        // caller checks for null.
        if (talkFragmentContainer != null) {
            return talkFragmentContainer.getTalkFragment();
        }
        return null;
    }

    private void initTalkFragment() {
        // The literal tag must match the one used in showTalkFragment, so a container added there
        // is found again after recreation.
        Fragment foundFragment = getChildFragmentManager().findFragmentByTag("TalkFragmentContainer");
        if (foundFragment instanceof TalkFragmentContainer) {
            talkFragmentContainer = (TalkFragmentContainer) foundFragment;
        }
        else {
            talkFragmentContainer = TalkFragmentContainer_.builder().build();
        }
    }

    private void initMapTypeAndFiltersFragment() {
        Fragment foundFragment = getChildFragmentManager().findFragmentByTag(MapTypeAndFiltersFragment.TAG);
        if (foundFragment instanceof MapTypeAndFiltersFragment) {
            mapTypeAndFiltersFragment = (MapTypeAndFiltersFragment) foundFragment;
        }
        else {
            mapTypeAndFiltersFragment = MapTypeAndFiltersFragment_.builder().build();
        }
    }

    private void initGeoLocationFragment() {
        Fragment foundFragment = getChildFragmentManager().findFragmentByTag(GeoLocationFragment.TAG);
        if (foundFragment instanceof GeoLocationFragment) {
            geoLocationFragment = (GeoLocationFragment) foundFragment;
        }
        else {
            geoLocationFragment = GeoLocationFragment_.builder().build();
        }
    }

    private void initCameraMapCardFragment() {
        Fragment foundFragment = getChildFragmentManager().findFragmentByTag(CameraMapCardFragment.TAG);
        if (foundFragment instanceof CameraMapCardFragment) {
            cameraMapCardFragment = (CameraMapCardFragment) foundFragment;
        }
        else {
            cameraMapCardFragment = CameraMapCardFragment_.builder().build();
        }
    }

    /* Selection UI and functionality */

    private void setUpContactFragment(Contact contact, boolean isPanelExpanded){
        // Only users and cameras have cards. Any other Contact type, for example a group, or a
        // null contact leaves the panel unchanged.
        if(contact instanceof User){
            setupTalkFragment((User)contact, isPanelExpanded);
        }
        else if (contact instanceof Camera){
            setupCameraFragment((Camera)contact);
        }
    }

    private void setUpContactFragment(Contact contact){
        // Cards opened from map or list taps start collapsed.
        setUpContactFragment(contact, false);
    }

    private void setupTalkFragment(User user, boolean isPanelExpanded) {
        if(user == null)
            return;

        // Dims the covered map while the card is open. On small screens this is set to 0 further
        // down.
        slideUpPanelLayout.setCoveredFadeColor(0x99000000);
        // Set before the first visibility call because checkDisabledPtt and the PTT callbacks read
        // it.
        selectedContact = user;

        setPttButtonVisibility(!isPanelExpanded);
        showTalkFragment();
        // Wires the talk card's callbacks to this fragment and loads the user. onPause undoes
        // these listeners.
        TalkFragment talkFragment = getTalkFragment();
        if (talkFragment != null) {
            talkFragment.setFocusOnMapListener(this);
            talkFragment.setPttPressedListener(this);
            talkFragment.setRecordAttachmentListener(this);
            talkFragment.setupContact(user.getId());
            talkFragment.hideBackArrow();
            talkFragment.refreshTabs();

            // Rechecks PTT against the real panel state, because the card may have been shown
            // while the panel was still expanded.
            if (slideUpPanelLayout.getPanelState() == SlidePanelLayout.PanelState.EXPANDED) {
                slideUpPanelLayout.setPanelHeight(slidingPanelHandleHeight);
            }
            setPttButtonVisibility(slideUpPanelLayout.getPanelState() == SlidePanelLayout.PanelState.COLLAPSED && selectedContact != null);
        }
        slideUpPanelLayout.setPreventAnchor(false);
        slideUpPanelLayout.setPreventExpand(false);
        slideUpPanelLayout.setPreventDrag(false);
        // Large screens open collapsed at handle height, or expanded when asked. Small screens
        // always expand fully with no fade.
        if(!isSmallScreen) {
            if (!isPanelExpanded) {
                slideUpPanelLayout.setPanelHeight(slidingPanelHandleHeight);
                slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.COLLAPSED);
            } else  {
                slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.EXPANDED);
            }
        }
        else {
            slideUpPanelLayout.setCoveredFadeColor(0);
            slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.EXPANDED);
        }
        if (slidingPanelHandler != null) {
            slidingPanelHandler.setVisibility(View.VISIBLE);
        }
        // The search header shows a single result while in search mode.
        setSearchResultsHeader(false, isOnSearchMode, true);
    }

    private void setupMapTypeAndFiltersFragment(boolean isPanelExpanded){
        // While this flag is true, showDroppedLocation is ignored and back or reset hides the
        // panel. onResume reopens the card from it.
        mapFilterFragmentVisibility = true;
        slideUpPanelLayout.setCoveredFadeColor(0x99000000);
        showMapTypeAndFiltersFragment();
        slideUpPanelLayout.setPreventAnchor(false);
        slideUpPanelLayout.setPreventExpand(false);
        slideUpPanelLayout.setPreventDrag(false);
        if(!isSmallScreen) {
            if (!isPanelExpanded) {
                // Collapsed height fits the layers card, unlike the talk card, which uses the
                // handle height.
                slideUpPanelLayout.setPanelHeight(slidingPanelMapLayersHeight);
                slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.COLLAPSED);
            } else  {
                slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.EXPANDED);
            }
        }
        else {
            slideUpPanelLayout.setCoveredFadeColor(0);
            slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.EXPANDED);
        }
        if (slidingPanelHandler != null) slidingPanelHandler.setVisibility(View.VISIBLE);
        setSearchResultsHeader(false, false, true);
    }

    private void setupCameraFragment(Camera camera) {
        if(camera == null)
            return;
        slideUpPanelLayout.setCoveredFadeColor(0x99000000);
        // The camera becomes the selection, so checkDisabledPtt and the PTT callbacks see it. The
        // PTT button itself is hidden by showCameraMapCardFragment.
        selectedContact = camera;

        if (cameraMapCardFragment != null){
            cameraMapCardFragment.setupCamera(camera.getId());
        }

        showCameraMapCardFragment();
        slideUpPanelLayout.setPanelHeight(slidePanelCameraHeight);
        slideUpPanelLayout.setPreventAnchor(false);
        slideUpPanelLayout.setPreventExpand(false);
        // Dragging is blocked, so the camera card stays at its fixed collapsed height and its
        // handle is hidden.
        slideUpPanelLayout.setPreventDrag(true);
        slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.COLLAPSED);

        // Landscape shows no fade behind the camera card.
        if(isLandscape) {
            slideUpPanelLayout.setCoveredFadeColor(0);
        }

        slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.COLLAPSED);
        if (slidingPanelHandler != null) {
            slidingPanelHandler.setVisibility(View.GONE);
        }
    }

    private void setupContactsFragments(ArrayList<String> contactsIds, boolean fromSearchResults) {
        if (contactsIds == null) {
            return;
        }

        // Records whether the list came from a search. The list itself is built from the current
        // isOnSearchMode in showContactsFragment.
        showSelectedContactsAsSearchResult = fromSearchResults;
        slideUpPanelLayout.setCoveredFadeColor(0x99000000);

        // Small screens show the list fully expanded at cluster maximum height.
        if(isSmallScreen) {
            slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.EXPANDED);
            slideUpPanelLayout.setPanelHeight(slidingPanelClusterMaxHeight);
        }
        else {
            // Three or more ids get the tall collapsed height and one or two get the short one.
            // The panel collapses only when no saved state is waiting, since setupContactFromExtra
            // applies that state afterwards.
            slideUpPanelLayout.setPanelHeight((contactsIds.size() > 2) ? slidingPanelClusterMaxHeight : slidingPanelClusterMinHeight);
            slideUpPanelLayout.setPreventAnchor(false);
            slideUpPanelLayout.setPreventExpand(false);
            slideUpPanelLayout.setPreventDrag(false);
            if (panelState == null) {
                slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.COLLAPSED);
            }
        }
        selectedContactsIds = contactsIds;
        // Highlights the listed contacts on the map. selectedContactsIds must be set before
        // showContactsFragment, which reads it.
        mapVendorFragment.setSelectedContacts(selectedContactsIds);
        setSearchResultsHeader(false, isOnSearchMode, false);
        showContactsFragment(isOnSearchMode);
    }

    private boolean checkDisabledPtt() {
        // true means disabled. Without a connection or a selected contact PTT is off.
        if (applicationDataManager.getConnectivity() != Connectivity.Connected || selectedContact == null){
            return true;
        }
        // During an emergency with a known emergency contact, PTT is enabled only when the
        // selection is that contact and that contact is a Group. For example, with emergency group
        // g1, selecting g1 gives false, selecting user u2 gives true, and the mute and cellular
        // checks are skipped.
        if (applicationDataManager.getMyPresence().isEmergency()
            && applicationDataManager.getEmergencyContact() != null){
            return !TextUtils.equals(selectedContact.getId(), applicationDataManager.getEmergencyContact().getId()) || !(applicationDataManager.getEmergencyContact() instanceof Group);

        }
        if (selectedContact.isMute())
        {
            return true;
        }
        // The last check: the bound service decides whether an ongoing cellular call disables PTT.
        return serviceConnectionManager.getBoundService().isPttButtonDisableDuringCellularCall();
    }

    private void resetSelectedAddress()
    {
        // Unchecks picking mode and empties the address card using null text and -1 coordinates.
        // selectedAddress itself is left as it is.
        if (toggleButtonLocationPickingMode != null){
            toggleButtonLocationPickingMode.setChecked(false);
        }
        if(geoLocationFragment != null){
            geoLocationFragment.setupGeoLocationAddress(null, -1.0, -1.0);
        }
        if (slidingPanelHandler != null) {
            slidingPanelHandler.setVisibility(View.VISIBLE);
        }
    }

    private void resetSelectedComponent(boolean isForceReset) {
        // Leaves full screen on layouts that entered it when a card opened.
        if (mapFragmentListener != null && (isLandscape || isSmallScreen)) {
            mapFragmentListener.setFullScreen(false);
        }

        setTalkFragmentStartWithChat(false);

        if (slideUpPanelLayout != null) {
            slideUpPanelLayout.setCoveredFadeColor(0);
            slideUpPanelLayout.setTouchEnabled(true);
        }

        // Hides the panel when something was shown. isForceReset hides it even when nothing is
        // selected.
        if (selectedContact != null || isForceReset || !TextUtils.isEmpty(selectedAddress) || contactsListFragment != null) {
            if (slideUpPanelLayout != null) {
                slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.HIDDEN);
                slideUpPanelLayout.setPanelHeight(noHeightSlidingPanelValue);
            }
        }

        // The filters card is hidden the same way and its flag is cleared, so onResume does not
        // reopen it.
        if (mapFilterFragmentVisibility)
        {
            if (slideUpPanelLayout != null) {
                slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.HIDDEN);
                slideUpPanelLayout.setPanelHeight(noHeightSlidingPanelValue);
            }
            mapFilterFragmentVisibility = false;
        }

        // Clears every selection and the dropped pin. The list ids are cleared only while a map
        // child exists, together with the map's own selection.
        selectedAddress = null;
        selectedContact = null;
        longitude = null;
        latitude = null;
        showPinOnSelectedAddress = false;
        if (mapVendorFragment != null) {
            mapVendorFragment.setSelectedContact(null);
            selectedContactsIds = null;
            showSelectedContactsAsSearchResult = false;
            mapVendorFragment.setSelectedContacts(null);
        }
        TalkFragment talkFragment = getTalkFragment();
        // isAdded keeps a detached talk fragment from being given a contact.
        if (talkFragment != null && talkFragment.isAdded()) {
            talkFragment.setupContact(null);
        }

        if (toggleButtonLocationPickingMode != null){
            toggleButtonLocationPickingMode.setChecked(false);
        }

        if (geoLocationFragment != null){
            geoLocationFragment.setupGeoLocationAddress(null, -1.0, -1.0);
        }

        if (cameraMapCardFragment != null){
            cameraMapCardFragment.setupCamera(null);
        }

        if (slidingPanelHandler != null) {
            slidingPanelHandler.setVisibility(View.VISIBLE);
        }
        // false always hides the button and resets its state to None.
        setPttButtonVisibility(false);
    }

    private void showTalkFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (slidingPanelHandler != null && getContext() != null) {
            slidingPanelHandler.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.contact_sliding_panel_handle_background));
        }

        // Other cards are removed in the same transaction, so the swap is a single step.
        if(contactsListFragment != null){
            ft.remove(contactsListFragment);
        }

        if (geoLocationFragment != null) {
            ft.remove(geoLocationFragment);
        }

        if (cameraMapCardFragment != null) {
            ft.remove(cameraMapCardFragment);
        }

        if (mapTypeAndFiltersFragment != null) {
            ft.remove(mapTypeAndFiltersFragment);
        }

        // Cleared first, then set again after commit, because the talk fragment's chat view exists
        // only once the transaction has run.
        slideUpPanelLayout.setScrollableView(null);

        contactsListFragment = null;

        if (talkFragmentContainer == null) {
            initTalkFragment();
        }
        if (talkFragmentContainer == null)
            return;

        // Replacing only when the container is not attached keeps an attached container and its
        // state, and show makes it visible again.
        if (!talkFragmentContainer.isAdded()) {
            ft.replace(R.id.fragmentPlaceHolder, talkFragmentContainer, "TalkFragmentContainer");
        }

        ft.runOnCommit(() -> {
            if (getTalkFragment() != null) {
                slideUpPanelLayout.setScrollableView(getTalkFragment().getChatButtonContainer());
            }
        });

        ft.show(talkFragmentContainer);
        // commitNow runs synchronously, so callers such as setupTalkFragment can reach the talk
        // fragment right after this returns.
        ft.commitNow();
    }

    private void showMapTypeAndFiltersFragment() {
        // No PTT with the layers card, and its handle background matches the contacts list.
        setPttButtonVisibility(false);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (slidingPanelHandler != null && getContext() != null) {
            slidingPanelHandler.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.contacts_sliding_panel_handle_background));
        }
        // Opening the layers card asks for full screen on landscape or small screens.
        if (mapFragmentListener != null && (isLandscape || isSmallScreen)) {
            mapFragmentListener.setFullScreen(true);
        }

        if(contactsListFragment != null){
            ft.remove(contactsListFragment);
        }

        if (geoLocationFragment != null) {
            ft.remove(geoLocationFragment);
        }
        if (cameraMapCardFragment != null) {
            ft.remove(cameraMapCardFragment);
        }
        slideUpPanelLayout.setScrollableView(null);
        // replace drops every other fragment in the placeholder, including the talk container,
        // when the card is first attached.
        if (!mapTypeAndFiltersFragment.isAdded()) {
            ft.replace(R.id.fragmentPlaceHolder, mapTypeAndFiltersFragment, MapTypeAndFiltersFragment.TAG);
        }

        ft.show(mapTypeAndFiltersFragment);
        ft.commitNow();
    }

    private void showGeoLocationFragment() {
        // The address card removes the list and layers cards but not a camera card. If it is not
        // yet attached, replace clears whatever else is in the placeholder.
        setPttButtonVisibility(false);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (slidingPanelHandler != null && getContext() != null) {
            slidingPanelHandler.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.contact_sliding_panel_handle_background));
        }

        if(contactsListFragment != null){
            ft.remove(contactsListFragment);
        }

        // Resets the talk card to open on the default tab, not on chat, the next time it is shown.
        setTalkFragmentStartWithChat(false);

        if (mapTypeAndFiltersFragment != null) {
            ft.remove(mapTypeAndFiltersFragment);
        }

        slideUpPanelLayout.setScrollableView(null);

        contactsListFragment = null;

        if (!geoLocationFragment.isAdded()) {
            ft.replace(R.id.fragmentPlaceHolder, geoLocationFragment, GeoLocationFragment.TAG);
        }

        ft.show(geoLocationFragment);
        ft.commitNow();
    }

    private void setTalkFragmentStartWithChat(boolean isStartWithChat) {
        TalkFragment talkFragment = getTalkFragment();
        if (talkFragment != null) {
            talkFragment.setStartWithChat(isStartWithChat);
            // Video start is reset on every call, whatever isStartWithChat is.
            talkFragment.setStartWithVideo(false);
        }
    }

    private void showCameraMapCardFragment() {
        // Same scheme as the address card, but it fills the placeholder with the camera card.
        setPttButtonVisibility(false);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if (slidingPanelHandler != null && getContext() != null) {
            slidingPanelHandler.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.contact_sliding_panel_handle_background));
        }

        if (contactsListFragment != null) {
            ft.remove(contactsListFragment);
        }

        setTalkFragmentStartWithChat(false);

        if (mapTypeAndFiltersFragment != null) {
            ft.remove(mapTypeAndFiltersFragment);
        }

        slideUpPanelLayout.setScrollableView(null);

        contactsListFragment = null;

        if (!cameraMapCardFragment.isAdded()) {
            ft.replace(R.id.fragmentPlaceHolder, cameraMapCardFragment, CameraMapCardFragment.TAG);
        }

        ft.show(cameraMapCardFragment);
        ft.commitNow();
    }

    private void showContactsFragment(boolean fromSearch) {
        setPttButtonVisibility(false);
        // Shows the handle for the list, since the camera and address cards hide it.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if (slidingPanelHandler != null && getContext() != null) {
            slidingPanelHandler.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.contacts_sliding_panel_handle_background));
            slidingPanelHandler.setVisibility(View.VISIBLE);
        }

        setTalkFragmentStartWithChat(false);

        if (geoLocationFragment != null) {
            ft.remove(geoLocationFragment);
        }
        if (cameraMapCardFragment != null) {
            ft.remove(cameraMapCardFragment);
        }
        if (mapTypeAndFiltersFragment != null) {
            ft.remove(mapTypeAndFiltersFragment);
        }

        // selectedContactsIds must not be null. setupContactsFragments and onMapClick set it
        // before calling.
        String[] selectedIds = selectedContactsIds.toArray(new String[0]);

        // A search builds a new MapContacts list whose rows report actions here. A cluster reuses
        // the list found by TAG, updating its ids, or builds a MapClusterContacts list that
        // reports taps here.
        if (fromSearch){
            contactsListFragment = ContactsListFragment_.builder().
                    contactsType(ContactsFragmentType.MapContacts).
                    fixedContacts(selectedIds).
                    build();
            contactsListFragment.setContactActionsClickListener(this);
            ft.replace(R.id.fragmentPlaceHolder, contactsListFragment, TAG);

        }
        else {
            Fragment foundFragment = getChildFragmentManager().findFragmentByTag(TAG);
            if (foundFragment instanceof ContactsListFragment) {
                contactsListFragment = (ContactsListFragment) foundFragment;
                if (!contactsListFragment.isAdded()) {
                    ft.add(R.id.fragmentPlaceHolder, contactsListFragment, TAG);
                }
                ft.show(contactsListFragment);
                contactsListFragment.updateSourceContacts(selectedIds);
            } else {
                contactsListFragment = ContactsListFragment_.builder().
                        fixedContacts(selectedIds).
                        contactsType(ContactsFragmentType.MapClusterContacts).build();
                contactsListFragment.setContactsListFragmentInteractionListener(this);
                ft.replace(R.id.fragmentPlaceHolder, contactsListFragment, TAG);
            }
        }

        if(talkFragmentContainer != null) {
            // The talk container is hidden rather than removed, so it keeps its state for the next
            // talk card.
            ft.hide(talkFragmentContainer);
        }

        // The list's view exists only after commit, so the scrollable view is set then.
        ft.runOnCommit(() ->  {
            slideUpPanelLayout.setScrollableView(contactsListFragment.getView());
        });
        ft.commitNow();
    }

    private ArrayList<String> getAvailableContactsFromSelectedContacts() {
        // Keeps cameras, and keeps users only while their presence is connected. Unknown ids and
        // other contact types are dropped. For example, [cam1, u1 offline, u2 online] gives [cam1,
        // u2]. selectedContactsArray must not be null.
        ArrayList<String> availableContactsIds = new ArrayList<>();
        for (String contactId: selectedContactsArray) {
            Contact contact = addressBookManager.getContact(contactId);
            if (contact instanceof Camera){
                availableContactsIds.add(contactId);
            }
            else if (contact instanceof User){
                if (((User) contact).getPresence().isConnected()){
                    availableContactsIds.add(contactId);
                }
            }
        }
        return availableContactsIds;
    }

    private void setupContactFromExtra() {
        // A second call within one resume cycle drops the pending values and hides the panel, so
        // the selection is not loaded twice.
        if(isAlreadyTriesToLoadExtraArgsContact){
            focusContactId = null;
            selectedContactsArray = null;
            slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.HIDDEN);
            return;
        }
        // Nothing to restore: a selection left from before is cleared and the panel is hidden.
        if (focusContactId == null && selectedContactsArray == null) {
            if(selectedContact != null || selectedContactsIds != null) {
                resetSelectedComponent(false);
                selectedContactsIds = null;
                showSelectedContactsAsSearchResult = false;
                selectedContact = null;
            }
            return;
        }

        isAlreadyTriesToLoadExtraArgsContact = true;

        Contact contact;

        // A focus id opens that contact's card, expanded when the saved panel state was EXPANDED.
        // A contact that no longer resolves is skipped.
        if (focusContactId != null){
            contact = addressBookManager.getContact(focusContactId);
            if(contact != null) {
                if(isLandscape && mapFragmentListener != null){
                    mapFragmentListener.setFullScreen(true);
                }
                setUpContactFragment(contact, panelState == SlidePanelLayout.PanelState.EXPANDED);
            }
        }
        else {
            // A saved list is shown only if some of its contacts are still available. Otherwise
            // the panel hides and the saved state is dropped.
            ArrayList<String> availableContacts = getAvailableContactsFromSelectedContacts();

            if (availableContacts.size() > 0){
                showSelectedContacts(availableContacts, showSelectedContactsAsSearchResult);
            }
            else {
                slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.HIDDEN);
                panelState = null;
            }
            selectedContactsArray = null;
        }

        // Reapplies the saved panel state once, for example COLLAPSED to EXPANDED. A mid-drag
        // state is not reapplied.
        if (panelState != null && panelState != SlidePanelLayout.PanelState.DRAGGING_UP && panelState != SlidePanelLayout.PanelState.DRAGGING_DOWN) {
            slideUpPanelLayout.setPanelState(panelState);
            panelState = null;
        }
    }

    private void toggleSatellite(MapStyleType mapStyle) {
        changeMapStyle(mapStyle);
    }

    private void changeMapStyle(MapStyleType mapStyle) {
        // The style is applied and persisted only while a map child exists. Otherwise the call
        // does nothing, and currentMapStyle keeps its old value.
        synchronized (this.filterSyncObject) {
            if (mapVendorFragment != null) {
                this.currentMapStyle = mapStyle;
                mapVendorFragment.changeMapStyle(mapStyle);
                settingsManager.setMapStyleType(currentMapStyle.name());
            }
        }
    }

    private void onDroppedLocation()
    {
        if (mapVendorFragment != null) {
            // Hands the pick to the map, then hides the picking overlay. The toggle itself stays
            // checked.
            mapVendorFragment.onDroppedLocation();
        }

        if (relativeLayoutLocationPickingMode != null) {
            relativeLayoutLocationPickingMode.setVisibility(View.GONE);
        }
    }

    private void openMapSearch()
    {
        // The map enters search mode before the search screen opens.
        mapVendorFragment.setIsInSearchMode(true);
        openMapSearchFragment();
    }

    private void openMapSearchFragment() {
        // The search screen lives in this fragment's container and goes on the back stack. An
        // existing instance is reused by its tag. commit is asynchronous.
        if (getChildFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

            mapSearchFragment = (MapSearchFragment) getChildFragmentManager().findFragmentByTag(MapSearchFragment.TAG);
            if (mapSearchFragment == null) {
                mapSearchFragment = MapSearchFragment_.builder().build();
            }
            mapSearchFragment.setOnMapSearchFragmentInteractionListener(this);
            fragmentTransaction
                    .replace(R.id.mapFragmentContainer, mapSearchFragment, MapSearchFragment.TAG)
                    .addToBackStack(MapSearchFragment.class.getName());
            fragmentTransaction.commit();
        }
    }

    private void removeSearchFragment() {
        // Search mode is cleared before the screen is removed. The removal commits asynchronously,
        // and the reference is dropped only when a child manager exists.
        isOnSearchMode = false;
        mapVendorFragment.setIsInSearchMode(false);
        if(mapSearchFragment != null){
            mapSearchFragment.setOnMapSearchFragmentInteractionListener(null);
            mapSearchFragment.clearSearchField();
            if(getChildFragmentManager() != null){
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.remove(mapSearchFragment);
                fragmentTransaction.commit();
                mapSearchFragment = null;
            }
        }
    }

    private void showSearchResultsOnMap(ArrayList<String> results) {
        // A null result list is ignored.
        if (results == null) {
            return;
        }
        // The forced reset clears the ids and hides the panel, so the results are assigned only
        // after it.
        resetSelectedComponent(true);

        selectedContact = null;
        selectedContactsIds = results;

        if (mapFragmentListener != null && (isLandscape || isSmallScreen)) {
            mapFragmentListener.setFullScreen(true);
        }

        setupContactsFragments(results, true);
        setSearchResultsHeader(false, true, false);
        // The map keeps only the result markers, zooms to fit them and hides cameras.
        mapVendorFragment.filterMap(results);
        fitMapZoomToSearchResults(results);
        mapVendorFragment.hideCamerasFromMap(true);
    }

    private void setSearchResultsHeader(boolean isSearchResultsList, boolean isSearchOn, boolean isShowSingleResult){
        // Both header texts are needed, otherwise nothing changes.
        if (textViewResultsCount == null || textViewShowList == null) {
            return;
        }
        textViewResultsCount.setVisibility(isSearchOn ? View.VISIBLE : View.GONE);
        textViewShowList.setVisibility(isSearchResultsList ? View.VISIBLE : View.GONE);
         if (isSearchOn) {
             // A single result shows the "one result" text, plus the "of N" text when the search
             // found more than one. For example, 5 results give "one result" followed by the
             // formatted count 5.
             if (isShowSingleResult) {
                 textViewResultsCount.setBackgroundColor(getResources().getColor(R.color.wb_bg_medium));
                 textViewResultsCount.setText(getResources().getString(R.string.one_result).concat(
                         (searchResultsCount > 1) ? String.format(getResources().getString(R.string.of_results_count), searchResultsCount)
                                 : ""));
             }
             else {
                 if(getContext() == null){
                     return;
                 }
                 // A list shows listed ids against total results. selectedContactsIds must not be
                 // null on this branch.
                 textViewResultsCount.setText(String.format(getContext().getString(R.string.map_search_results_count),
                         selectedContactsIds.size(), searchResultsCount));
                 textViewResultsCount.setBackgroundColor(getResources().getColor(R.color.wb_bg_white));
           }
        }
    }

    private void fitMapZoomToSearchResults(ArrayList<String> resultsIds) {
        ArrayList<LatLng> resultLocations = new ArrayList<>();
        // Only users with a known location take part. Cameras and users without a location are
        // left out of the zoom.
        for (String contactId: resultsIds){
            if (addressBookManager.getContact(contactId) instanceof User){
                User resultUser = (User)addressBookManager.getContact(contactId);
                if (resultUser.getLocation() != null){
                    resultLocations.add(
                            new LatLng(resultUser.getLocation().getLatitude(),
                                    resultUser.getLocation().getLongitude()));
                }
            }
        }
        // Side padding of a sixth of the panel width
        int offset = slideUpPanelLayout.getWidth() / 6;
        // The panel's cluster maximum plus 20 and the header height plus 20 are passed as padding,
        // with the same side offset twice. For example, a 1080-pixel-wide panel gives 180.
        mapVendorFragment.fitZoomToMarkers(resultLocations, slidingPanelClusterMaxHeight + 20, TopHeader.getHeight() + 20, offset, offset);
    }

    private void showSelectedContacts(ArrayList<String> contactsIds, boolean fromSearch) {
        if (contactsIds == null) {
            return;
        }

        // The reset clears any open card before the new ids are assigned.
        resetSelectedComponent(false);

        selectedContact = null;
        selectedContactsIds = contactsIds;

        if (mapFragmentListener != null && (isLandscape || isSmallScreen)) {
            mapFragmentListener.setFullScreen(true);
        }

        // Builds the list card, then updates the header for the current search mode.
        setupContactsFragments(contactsIds, fromSearch);
        setSearchResultsHeader(false, isOnSearchMode, false);
    }

    private void resetSelectedSearchedLocation() {
        TopHeader.setVisibility(View.VISIBLE);
        onSearchBack();
        mapVendorFragment.showViewPicker(false);
    }

    private void showMarkerLongClickDialog(String contactId, LatLng latLng) {
        // Stored before the lookup, so the menu and the share flow see this marker even when the
        // dialog does not open.
        markerLongClickContactId = contactId;
        markerLongClickLatLan = latLng;

        Contact contact = addressBookManager.getContact(contactId);

        if (contact == null) {
            return;
        }

        String focusModeContactId = settingsManager.getFocusModeContactId();
        // Focus mode shows as active only when the stored id equals this contact. An empty stored
        // id means it is off.
        boolean focusModeActivated = (!TextUtils.isEmpty(focusModeContactId) && focusModeContactId.equals(contactId));
        boolean isContactMuted = contact.isMute();
        boolean isChatEnabled = applicationDataManager.isEnabledChat();

        // The selected menu item comes back through onMarkerMenuItemSelected.
        dialogHelper.showMapLongClickDialog(getActivity(), isContactMuted, isChatEnabled, focusModeActivated, item -> onMarkerMenuItemSelected(item));
    }

    private void onMarkerMenuItemSelected(MapLongClickItem item) {
        // Looks the contact up again from the stored id, since time has passed while the dialog
        // was open.
        Contact contact = addressBookManager.getContact(markerLongClickContactId);

        switch (item.getId()) {
            case MUTE:
                setMute(getActivity(), !contact.isMute(), contact.getId());
                break;

            case OPEN_USER:
                openTalkActivity(contact.getId(), false);
                break;

            case TEXT_USER:
                openTalkActivity(contact.getId(), true);
                break;

            // Navigation uses the long-clicked point, not the contact's current location.
            case NAVIGATE:
                OSHelper.openLocationApp(getContext(), markerLongClickLatLan.getLatitude(), markerLongClickLatLan.getLongitude());
                break;

            // Sharing opens the contact picker. The result is handled by
            // selectContactResultLauncher.
            case SHARE_LOCATION:
                openContactsSelection();
                break;

            case FOCUS:
                setFocusMode(contact.getId());
                break;

            default:
                break;
        }
    }

    public boolean setMute(Context context, boolean isMuted, String contactID) {
        // The address book is changed first. Live transmissions and the UI are updated only when
        // that succeeds, and false is returned otherwise.
        if (!muteContact(context, contactID, isMuted)){
            return false;
        }
        muteActiveTransmissions(contactID, isMuted);
        onContactMuteStateChange(isMuted);
        return true;
    }

    private boolean muteContact(Context context, String contactID, boolean isMuted) {
        // On failure a dialog is shown. On success, muting deselects the contact in the voice
        // manager and unmuting selects it again.
        boolean isSucceeded = addressBookManager.setMute(contactID, isMuted);

        if (!isSucceeded) {
            muteContactDialogHelper.showFailedToMuteDialog(context, contactID, isMuted);
            return false;
        }

        if (isMuted) {
            voiceManager.onUserDeselectContact(contactID);
        }
        else{
            voiceManager.onUserSelectContact(contactID);
        }
        return true;
    }

    private void muteActiveTransmissions(String contactID, boolean isMuted) {
        // An empty id skips the voice manager call.
        if (!TextUtils.isEmpty(contactID)) {
            voiceManager.muteActiveTransmissions(contactID, isMuted);
        }
    }

    public void setFocusMode(String contactId) {
        String focusModeContactId = settingsManager.getFocusModeContactId();

        // Toggles focus mode. Any stored id clears it, even one for another contact. For example,
        // with "a" stored, a call for "b" stores "" and does not switch to "b".
        if (TextUtils.isEmpty(focusModeContactId)) {
            settingsManager.setFocusModeContactId(contactId);
        } else {
            settingsManager.setFocusModeContactId("");
        }
    }

    private void openTalkActivity(String contactId, boolean isOpenChat) {
        // Opens the talk screen for the contact, on chat when isOpenChat is true.
        TalkActivity_.intent(this).
                contactId(contactId).
                startWithChat(isOpenChat).start();
    }

    /* Share current location selection */
    private void openContactsSelection() {
        // The picker returns its chosen ids to selectContactResultLauncher.
        selectContactResultLauncher.launch(SelectContactActivity_.intent(getContext())
                .titleResId(R.string.share_with)
                .buttonResId(R.string.share)
                .get());
    }
    /**
     * Registered in a field initializer, during construction, which the Activity Result API
     * requires. Only RESULT_OK with extras leads to sharing.
     */
    ActivityResultLauncher<Intent> selectContactResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null && result.getData().getExtras() != null){
                shareCurrentLocation(result.getData().getExtras());
            }
        }
    });

    private void shareCurrentLocation(Bundle extras) {
        // Any extra that is not a String array is ignored.
        Object contactsExtra = extras.get("SHARED_CONTACTS");
        if (!(contactsExtra instanceof String[])){
            return;
        }
        String[] selectedContacts = (String[])contactsExtra;
        // For each chosen contact a chat is started and a location message is sent with the
        // long-clicked point and its street text.
        for (String contactId : selectedContacts) {
            String conversationId = chatManager.startChat(contactId);
            ChatConversation chatConversation = chatManager.getConversationById(conversationId);

            ChatAttachment chatAttachment = new ChatAttachment();
            chatAttachment.setChatAttachmentType(ChatAttachmentType.location);

            chatManager.sendMessage(getStreetByLatLan(markerLongClickLatLan.getLatitude(), markerLongClickLatLan.getLongitude()), chatAttachment, markerLongClickLatLan.getLatitude(), markerLongClickLatLan.getLongitude(), chatConversation, "");
        }
    }

    private void setPttButtonVisibility(boolean isVisible) {
        boolean newVisibility = false;
        // A candidate when the talk container is visible or a focus id is pending. Since && binds
        // tighter than ||, a focus id alone is enough.
        if (talkFragmentContainer != null && talkFragmentContainer.isVisible() || !TextUtils.isEmpty(focusContactId)) {
            newVisibility = true;
        }
        // Only a COLLAPSED panel can show the button, and isVisible can only turn it off. For
        // example, a visible container, a COLLAPSED panel and true show it, while EXPANDED or
        // false hide it.
        if (slideUpPanelLayout.getPanelState() != SlidePanelLayout.PanelState.COLLAPSED)
        {
            newVisibility = false;
        }
        if (newVisibility && !isVisible)
        { // visibility by external requirements
            newVisibility = false;
        }

        if (pttButton != null) {
            pttButton.setVisibility(newVisibility ? View.VISIBLE : View.GONE);
            // The disabled mode is refreshed on every call. A hidden button also drops any PTT
            // state back to None.
            pttButton.setDisabledMode(checkDisabledPtt());
            if (!newVisibility) {
                pttButton.setPttState(PttState.None);
            }
        }

        TalkFragment talkFragment = getTalkFragment();
        if (talkFragment != null) {
            // The talk header's more-info area appears exactly when the PTT button is hidden.
            talkFragment.visibleContactHeaderMoreInfo(!newVisibility);
        }
    }

    /* Map Layer filtering */
    protected void filterCameras(boolean isHidden) {
        // Every layer filter takes filterSyncObject and does nothing until a map child exists.
        synchronized (this.filterSyncObject) {
            if (mapVendorFragment != null) {
                mapVendorFragment.hideCamerasFromMap(isHidden);
            }
        }
    }

    protected void filterUsers(boolean isHidden) {
        synchronized (this.filterSyncObject) {
            if (mapVendorFragment != null) {
                mapVendorFragment.hideUsersFromMap(isHidden);
            }
        }
    }

    protected void filterInterestPoint() {
        synchronized (this.filterSyncObject) {
            if (mapVendorFragment != null && switchFilterInterestPoint != null) {
                // The switch's checked state is inverted into a hide flag, so an unchecked switch
                // hides the layer.
                mapVendorFragment.hideInterestPointsFromMap(!switchFilterInterestPoint.isChecked());
            }
        }
    }

    protected void filterHouseNumber() {
        synchronized (this.filterSyncObject) {
            if (mapVendorFragment != null && switchFilterHouseNumber != null) {
                mapVendorFragment.hideHouseNumbersFromMap(!switchFilterHouseNumber.isChecked());
            }
        }
    }

    protected void centerMap() {
        if (mapVendorFragment == null) {
            return;
        }

        // Centring sets the map's tracking mode to the one the location manager currently reports.
        mapVendorFragment.setTrackingMode(locationManager.getMapTrackingMode());
    }

    protected void onToggleButtonLocationPickingChecked(boolean isChecked)
    {
        // Without the overlay view the toggle is ignored, and isLocationPickingMode is left
        // unchanged.
        if (relativeLayoutLocationPickingMode == null) {
            return;
        }
        isLocationPickingMode = isChecked;
        relativeLayoutLocationPickingMode.setVisibility(isChecked ? View.VISIBLE : View.GONE);

        if (buttonDroppedLocation != null) {
            buttonDroppedLocation.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }

        if (mapVendorFragment != null) {
            mapVendorFragment.setLocationPickingMode(isChecked);
        }

        // Leaving picking mode forgets the dropped pin, so onResume will not show it again.
        if (!isChecked){
            latitude = null;
            longitude = null;
            showPinOnSelectedAddress = false;
        }
    }

    protected void setToggleButtonPolygonMode(boolean isChecked) {
        toggleButtonLocationPickingMode.setChecked(isChecked);
    }

    protected void setPttStateDelayed(final PttState pttState) {
        // Applies the state straight away through setPttStateUiThread.
        setPttStateUiThread(pttState);
    }

    protected void setPttStateUiThread(PttState pttState) {
        if (pttButton != null) {
            pttButton.setPttState(pttState);
        }
    }

    protected void onPttStateChanged(final UIContactPttStateChangedEvent pttEvent) {
        // Events are ignored while no contact is selected.
        if (selectedContact == null){
            return;
        }

        if (pttButton != null) {
            pttButton.setPttState(pttEvent.getState());
        }
    }

    public void reset() {
        // Full reset: clears the address card and the selection, forgets saved and passed state,
        // and leaves search if a search screen is held.
        resetSelectedAddress();
        resetSelectedComponent(true);
        mapFilterFragmentVisibility = false;
        focusContactId = null;
        panelState = null;
        selectedContactsArray = null;
        isLocationPickingMode = false;
        longitude = null;
        latitude = null;
        showPinOnSelectedAddress = false;
        if(mapSearchFragment != null){
            onSearchBack();
        }
    }

    public void onContactMuteStateChange(boolean isMuted) {
        TalkFragment talkFragment = getTalkFragment();
        if (talkFragment != null) {
            // Updates the talk card's mute display and asks the host to refresh its bottom
            // notification.
            talkFragment.setUiMuted(isMuted);
        }
        if (mapFragmentListener != null) {
            mapFragmentListener.updateBottomNotification();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Order of handling, each step consuming the press: a small-screen selection is reset,
        // then the talk container may handle it, then an open panel collapses, then a collapsed
        // selection is reset, then search closes, then picking mode ends. Only when none applies
        // is false returned.
        if (isSmallScreen && (selectedContact != null || selectedContactsIds != null)){
            resetSelectedComponent(false);
            if(isSmallScreen) {
                boolean isExpand = (boolean)mapFragmentControlsContainer.getTag();
                // Passing the tag's own value back in and then forcing the tag to false leaves it
                // false whichever state was stored.
                toggleHeaderControls(isExpand);
                mapFragmentControlsContainer.setTag(false);
            }
            return true;
        }
        if (talkFragmentContainer != null) {
            if (talkFragmentContainer.onBackPressed()) {
                return true;
            }
        }

        if (slideUpPanelLayout != null) {
            // An EXPANDED or ANCHORED panel only collapses, so the selection survives the first
            // back press.
            if (slideUpPanelLayout.getPanelState() == SlidePanelLayout.PanelState.EXPANDED || slideUpPanelLayout.getPanelState() == SlidePanelLayout.PanelState.ANCHORED) {
                slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.COLLAPSED);
                return true;
            } else if ((selectedContact != null || selectedContactsIds != null || !TextUtils.isEmpty(selectedAddress) || mapFilterFragmentVisibility) && slideUpPanelLayout.getPanelState() == SlidePanelLayout.PanelState.COLLAPSED) {
                resetSelectedComponent(false);
                return true;
            }
        }
        if(mapSearchFragment != null && mapSearchFragment.isVisible()){
            removeSearchFragment();
            return true;
        }
        if (toggleButtonLocationPickingMode != null && toggleButtonLocationPickingMode.isChecked()) {
            toggleButtonLocationPickingMode.setChecked(false);
            return true;
        }
        return false;
    }

    public void reselectContact() {
        // A muted selected contact is not reselected.
        if (selectedContact != null && !selectedContact.isMute()) {
            voiceManager.onUserSelectContact(selectedContact.getId());
        }
    }

    @Subscribe
    public void onEvent(UIChangeDeviceLocationModeEvent locationModeEvent) {
        // Asks for location activation only when GPS was turned off and activation is still
        // needed.
        if (!locationModeEvent.isGpsEnabled() && locationManager.getIsLocationActivationNeeded()) {
            locationManager.showLocationActivationDialog(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(UIContactPttStateChangedEvent pttEvent) {
        onPttStateChanged(pttEvent);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(UIMyUserPresenceChangeEvent userPresenceChangeEvent){
        if (pttButton != null){
            pttButton.setDisabledMode(checkDisabledPtt());
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(UIConnectivityChangedEvent connectivityChangedEvent) {
        if (pttButton != null){
            pttButton.setDisabledMode(checkDisabledPtt());
        }
    }

    @Subscribe
    public void onEvent(UICellularCallStateChangedEvent cellularEvent){
        if (pttButton != null){
            pttButton.setDisabledMode(checkDisabledPtt());
        }
    }

    private String getStreetByLatLan(Double latitude, Double longitude){
        String geocode = locationManager.reverseGeocode(latitude, longitude);
        // Falls back to coordinates with four decimals and two spaces between them when geocoding
        // returns nothing. For example, 32.08531 and 34.78177 give "32.0853  34.7818".
        return TextUtils.isEmpty(geocode) ? String.format("%.4f  %.4f", latitude, longitude) : geocode;
    }
    //region listeners for interaction from adapters and nested fragments

    @Override
    public void onSelectContact(String contactId) {
        // Ignores an empty id or a missing map child. An id that does not resolve still clears the
        // address card, and its card call is a no-op.
        if (contactId == null || contactId.isEmpty() || mapVendorFragment == null) {
            return;
        }

        resetSelectedAddress();
        setTalkFragmentStartWithChat(false);

        Contact contact = addressBookManager.getContact(contactId);

        if (contact != null) {
            if (mapFragmentListener != null && (isLandscape || isSmallScreen)) {
                mapFragmentListener.setFullScreen(true);
            }
        }
        setUpContactFragment(contact);
    }

    @Override
    public void onSelectContacts(ArrayList<String> contactsIds) {
        // A list opened from the map is treated as a search list while search mode is on.
        showSelectedContacts(contactsIds, isOnSearchMode);
    }

    /*** Map events handling ****/
    @Override
    public void onContactLongClick(String contactId, LatLng latLng) {
        showMarkerLongClickDialog(contactId, latLng);
    }

    /*** Map events handling ****/
    @Override
    public void onMapClick() {
        // With nothing selected a map tap toggles the header controls. The else branch below can
        // then run too.
        if (selectedContact == null && selectedContactsIds == null){
            toggleHeaderControls();
        }
        // During search with a list shown, a tap shrinks the panel to the header plus the handle
        // and offers "show list". Any other tap resets the selection.
        if (isOnSearchMode && selectedContactsIds != null && selectedContact == null){
            slideUpPanelLayout.setPanelHeight(textViewResultsCount.getHeight()+slidingPanelHandler.getHeight());
            setSearchResultsHeader(true, false, false);
            if (contactsListFragment != null && !contactsListFragment.isAdded()) {
                showContactsFragment(isOnSearchMode);
            }
        }
        else {
            resetSelectedComponent(false);
        }
    }

    @Override
    public void hideCentralizedLocationButton() {
        isMapOnCenterMode = true;
        // Slides only from the rest position, so repeated calls do not restart the animation.
        if (centerMapButton.getTranslationX() == 0) {
            SlideAnimation.slideOutToTheRight(centerMapButton, centerButtonSlideValue, null);
        }
    }

    @Override
    public void showCentralizedLocationButton() {
        isMapOnCenterMode = false;
        // The button slides in only from its hidden offset, which onResume's layout listener
        // computes.
        if (centerMapButton.getTranslationX() == centerButtonSlideValue) {
            SlideAnimation.slideInFromTheRight(centerMapButton, null, 0);
        }
    }

    @Override
    public void showDroppedLocation(double lat, double lng) {
        // A dropped pin is ignored while the layers card is open.
        if (mapFilterFragmentVisibility){
            return;
        }
        Logger.info(TAG, String.format("showDroppedLocation() - %.5f  %.5f", lat, lng));
        // Stores the pin so onResume can restore it and the map child gets it on rebuild.
        longitude = lng;
        latitude = lat;
        showPinOnSelectedAddress = true;
        selectedAddress = getStreetByLatLan(lat,lng);
        slideUpPanelLayout.setCoveredFadeColor(0x99000000);
        if (geoLocationFragment != null) {
            geoLocationFragment.setupGeoLocationAddress(selectedAddress, lat, lng);
        }

        if (mapFragmentListener != null && (isLandscape || isSmallScreen)) {
            mapFragmentListener.setFullScreen(true);
        }

        // The address card is fixed at the pin height, with expand, anchor and drag blocked and
        // the handle hidden.
        showGeoLocationFragment();
        slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.COLLAPSED);
        slideUpPanelLayout.setPanelHeight(slidePanelPinAddressHeight);
        slideUpPanelLayout.setPreventAnchor(true);
        slideUpPanelLayout.setPreventDrag(true);
        slideUpPanelLayout.setPreventExpand(true);
        if (slidingPanelHandler != null) {
            slidingPanelHandler.setVisibility(View.GONE);
        }

        if (isLandscape) {
            slideUpPanelLayout.setCoveredFadeColor(0);
        }

        // Collapsed again after the height and lock changes, so the panel settles at the new
        // height.
        slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.COLLAPSED);
    }

    @Override
    public void updateVisibleBuilding(Integer buildingId, int floor){
        if(floorSelectionButton == null)
            return;
        // A null buildingId means no building is in view, so the selector hides.
        if(buildingId != null){
            if (locationManager.getIndoorMaps() == null){
                floorSelectionButton.setVisibility(View.GONE);
                return;
            }
            // The indoor maps are keyed by building id, and each entry is cast to a Hashtable of
            // that building's floor maps.
            Hashtable<Integer, IndoorMap> buildingMaps = (Hashtable<Integer, IndoorMap>) locationManager.getIndoorMaps().get(buildingId);
            if (buildingMaps == null){
                floorSelectionButton.setVisibility(View.GONE);
                return;
            }

            ArrayList<FloorButtonItemModel> modelList = new ArrayList<>();

            // One item per non-null floor map, marked selected when its floor equals the visible
            // floor. The list follows Hashtable iteration order and is not sorted.
            for (IndoorMap buildingMap: buildingMaps.values()) {
                if (buildingMap == null){
                    continue;
                }

                modelList.add(new FloorButtonItemModel(buildingMap.getFloor(), buildingMap.getTitle(), buildingMap.getFloor() == floor));
            }
            // Fewer than two floors leave nothing to choose, so the selector hides. For example,
            // floors 0, 1 and 2 with floor 1 give three items with the middle one selected.
            if (modelList.size() < 2){
                floorSelectionButton.setVisibility(View.GONE);
                return;
            }
            floorSelectionButton.setFloorList(modelList);
            floorSelectionButton.setVisibility(View.VISIBLE);
        }
        else {
            floorSelectionButton.setVisibility(View.GONE);
        }
    }

    /*** Sliding panel events handling ****/
    @Override
    public void onPanelSlide(View panel, float slideOffset, int currentPanelHeight, int deltaMaxMinHeights) {
    }

    @Override
    public void onPanelStateChanged(View panel, SlidePanelLayout.PanelState previousState, SlidePanelLayout.PanelState newState) {
        if (slideUpPanelLayout == null) {
            return;
        }
        // Dragging up from COLLAPSED hides PTT. Dragging down from EXPANDED shows it again only
        // for a visible talk card with a selected contact.
        if ((previousState == SlidePanelLayout.PanelState.COLLAPSED) && (newState == SlidePanelLayout.PanelState.DRAGGING_UP)) {
            setPttButtonVisibility(false);
        }
        if ((newState == SlidePanelLayout.PanelState.DRAGGING_DOWN) && (previousState == SlidePanelLayout.PanelState.EXPANDED)) {
            setPttButtonVisibility(talkFragmentContainer != null && talkFragmentContainer.isVisible() && selectedContact != null);

            if (returnToNormalCollapseHeight){

                slideUpPanelLayout.setPanelHeight(selectedContactsIds != null &&
                        selectedContactsIds.size() > 2 ? slidingPanelClusterMaxHeight : slidingPanelClusterMinHeight);
                returnToNormalCollapseHeight = false;
            }
        }
        // Expanding a collapsed search list switches the header back to the count and marks the
        // height for restoring on the next drag down.
        if (isOnSearchMode && newState == SlidePanelLayout.PanelState.EXPANDED && textViewShowList.getVisibility() == View.VISIBLE){
            setSearchResultsHeader(false, true, false);
            returnToNormalCollapseHeight = true;
        }

        if(previousState == SlidePanelLayout.PanelState.DRAGGING_DOWN &&
                (newState == SlidePanelLayout.PanelState.COLLAPSED)) {
            // Restore the covered fade color once the panel settles back to collapsed
            slideUpPanelLayout.setCoveredFadeColor(0x99000000);
        }

        // The rest applies only once a talk container exists.
        if (talkFragmentContainer == null) {
            return;
        }

        TalkFragment talkFragment = getTalkFragment();

        if (newState == SlidePanelLayout.PanelState.EXPANDED) {
            // On small screens an expanded card hides the header controls and stores true in the
            // tag, so HIDDEN later restores them.
            if(isSmallScreen && mapFragmentControlsContainer.getVisibility() == View.VISIBLE){
                mapFragmentControlsContainer.setVisibility(View.GONE);
                mapFragmentControlsContainer.setTag(true);
            }
            if (talkFragment != null) {
                talkFragment.setIsFullyVisible(true);
            }
        } else if (newState == SlidePanelLayout.PanelState.COLLAPSED) {
            if (talkFragment != null) {
                talkFragment.setIsFullyVisible(false);
            }
            // Collapsing asks for PTT whenever a contact is selected. setPttButtonVisibility still
            // requires a visible talk container or a focus id.
            setPttButtonVisibility(selectedContact != null);

        } else if (newState == SlidePanelLayout.PanelState.HIDDEN) {
            // A hidden panel leaves full screen. Passing the tag back in and then setting it to
            // false leaves the tag false.
            if (mapFragmentListener != null && (isLandscape || isSmallScreen)) {
                mapFragmentListener.setFullScreen(false);
            }
            boolean isCollpsed = (boolean)mapFragmentControlsContainer.getTag();
            toggleHeaderControls(isCollpsed);
            mapFragmentControlsContainer.setTag(false);
        }
    }

    @Override
    public void onPanelStateChangedDuringDragging(SlidePanelLayout.PanelState currentPanelState, boolean isTriggeredByTouch) {

    }

    /*** TalkFragment listeners - map focus and ptt ***/
    @Override
    public void focusOnMap(String contactId) {
        // Centres on the contact and collapses the panel so the map is visible.
        if (mapVendorFragment == null || TextUtils.isEmpty(contactId)) {
            return;
        }

        mapVendorFragment.centerMapToContact(contactId);
        slideUpPanelLayout.setPanelState(SlidePanelLayout.PanelState.COLLAPSED);
    }

    @Override
    public void onPttButtonPressed(boolean pressed) {
        // Panel touch is off while PTT is held, so a finger on the button cannot drag the panel.
        slideUpPanelLayout.setTouchEnabled(!pressed);
    }

    @Override
    public void onRecordAttachmentPressed(boolean pressed) {
         slideUpPanelLayout.setTouchEnabled(!pressed);
    }

    //endregion

    //region Implemented UI Event listeners (ContactsFragment)
    @Override
    public void onContactLongClick(UiContactModel item) {

    }

    @Override
    public void onContactChecked(UiContactModel contactModel, boolean isChecked) {
    }
    //endregion

    @Override
    public void pttButtonPressedDown() {
        // A press does nothing without a selection or while an external PTT holds this contact. A
        // missing mic permission stops the press before the state becomes Pending.
        if(selectedContact == null) {
            return;
        }
        if(voiceManager.isExternalPttPressedForContact(selectedContact.getId())){
            return;
        }
        if(!permissionsManager.handleMicPermission(this)){
            return;
        }
        if (pttButton != null) {
            pttButton.setPttState(PttState.Pending);
        }
        voiceManager.openPtt(selectedContact.getId(), MediaType.Audio);
    }

    @Override
    public void pttButtonPressedUp() {
        // Release follows the same guards as the press and then closes PTT for the same contact.
        if(selectedContact == null) {
            return;
        }
        if(voiceManager.isExternalPttPressedForContact(selectedContact.getId())){
            return;
        }
        if (pttButton != null) {
            setPttStateDelayed(PttState.None);
        }
        voiceManager.closePtt(selectedContact.getId());
    }

    @Override
    public void pttButtonEnableLock() {
    }

    @Override
    public void pttButtonLocked() {
    }

    @Override
    public void pttButtonUnlocked() {
    }

    @Override
    public void setMapNoSelfLocationMode(boolean isNoSelfLocation) {

    }

    @Override
    public void togglePtvTimer(boolean isEnabled) {

    }

    /*** Contacts list events handling ****/
    @Override
    public void OnContactClick(String contactId) {
        // An unknown id is ignored. A known one opens its card and forces a PTT check with a fresh
        // disabled mode.
        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        Contact contact = addressBookManager.getContact(contactId);
        if (contact == null) {
            return;
        }
        selectedContact = contact;
        setUpContactFragment(contact);
        setSearchResultsHeader(false, isOnSearchMode, true);
        setPttButtonVisibility(true);
        if (pttButton != null) {
            pttButton.setDisabledMode(checkDisabledPtt());
        }
    }

    @Override
    public void onContactPttClick(UiContactModel item) {
        // A PTT tap in the list opens the talk screen on its default tab, not on chat.
        if (item == null) {
            return;
        }
        openTalkActivity(item.getId(), false);
    }

    @Override
    public void onContactLocationClick(UiContactModel item) {
        // Opens the card first, then centres the map, which collapses the panel.
        onSelectContact(item.getId());
        focusOnMap(item.getId());
    }

    /*** Contact Search events handling ****/
    @Override
    public void resetSearch() {
        // Leaves search: clears the count, resets the selection and puts the map child's full user
        // list back on the map.
        isOnSearchMode = false;
        mapVendorFragment.setIsInSearchMode(false);
        searchResultsCount = 0;
        resetSelectedComponent(false);
        mapVendorFragment.addContactsToMap(mapVendorFragment.usersList);
    }

    /**
     * Total number of hits from the last search. The header compares it with the listed ids.
     */
    protected int searchResultsCount;
    boolean isOnSearchMode =false;

    @Override
    public void onSearchClick(ArrayList<String> searchResults) {
        // The count is stored and the map reloaded even for no results. One result opens that card
        // and filters the map to it, and more than one opens the results list.
        isOnSearchMode = true;
        mapVendorFragment.setIsInSearchMode(true);
        searchResultsCount = searchResults.size();
        mapVendorFragment.addContactsToMap(mapVendorFragment.usersList);
        if (searchResults.size() == 0){
            return;
        }

        if (searchResults.size() == 1){
            onSelectContact(searchResults.get(0));
            focusOnMap(searchResults.get(0));
            mapVendorFragment.filterMap(searchResults);
            mapVendorFragment.hideCamerasFromMap(true);
        }
        else if (searchResults.size() > 1){
            showSearchResultsOnMap(searchResults);
        }
    }

    @Override
    public void onSearchBack() {
        // The search state is reset before the screen is removed.
        resetSearch();
        removeSearchFragment();
    }

    /**
     * True while the layers card is the panel content. Reset, back and onResume all read it.
     */
    boolean mapFilterFragmentVisibility;


    @Override
    public void onLocationClick(Place place) {
        // A place from search replaces any contact selection, so PTT is hidden and the map marks
        // the place.
        focusContactId = null;
        selectedContact = null;
        setPttButtonVisibility(false);
        if (mapFragmentListener != null && (isLandscape || isSmallScreen)) {
            mapFragmentListener.setFullScreen(true);
        }
        if (mapVendorFragment != null) {
            mapVendorFragment.showMarkerOnLocation(place);
        }
        setSearchResultsHeader(false, false, false);
    }


    @Override
    public void onToggleMapFilters(MapTypeAndFiltersFragment.MapLayers mapLayer, boolean isActive) {
        // Only the Users and Cameras layers are routed to map filters. Any other layer is ignored.
        switch (mapLayer) {
            case Users:
                filterUsers(isActive);
                break;
            case Cameras:
                filterCameras(isActive);
                break;
            default:
                break;
        }
    }

    @Override
    public void onToggleSatellite(MapStyleType mapStyle) {
        toggleSatellite(mapStyle);
    }

    @Override
    public void onSelectedFloor(FloorButtonItemModel item) {
        // A null item or a missing map child is ignored. Otherwise the map switches to the chosen
        // floor.
        if (item == null || mapVendorFragment == null){
            return;
        }
        mapVendorFragment.setFloorLevel(item.getFloor());
    }

    public interface MapFragmentListener {
        /**
         * Called with true when a card opens on landscape or small screens, and with false on
         * reset or when the panel hides.
         */
        void setFullScreen(Boolean fullScreen);

        /**
         * Called after a contact's mute state changes.
         */
        void updateBottomNotification();
    }

    /** The newer screens' host of a map: a place picked on it (its point and address), an address chosen. */
    public interface LocationSelectionListener {
        void onLocationSelected(com.mapbox.geojson.Point point, String addressText);

        void onAddressSelected(String item);
    }

    /** The newer screens' host of a map: a point of interest selected or deselected on it. */
    public interface PoiListener {
        void onPoiSelected(String item);

        void onPoiDeselected(String item);
    }
}

/*
 * Shared base for the map screens. It keeps lists of the users and cameras that may be drawn,
 * turns them into map entities through the subclass's IMapAdapter, and keeps them current from
 * EventBus events. A user is kept only while it has a location and a connected presence, and a
 * camera only while it has a location; the hide flags then decide whether a kept contact is also
 * put on the map. Setup runs baseMapAfterInject, then baseMapAfterViews, and afterMapReady does
 * the map-dependent drawing; most contact events are dropped while mapReady is false. The class
 * also tracks the building and floor of the self location, the location-picking pin and the
 * selected contacts, and forwards taps and state changes to an OnMapFragmentInteractionListener.
 */
package com.vellerex.italk.gui.fragments.maps;

import android.location.Location;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UICamerasAddedEvent;
import com.vellerex.italk.gui.events.UICamerasChangeEvent;
import com.vellerex.italk.gui.events.UICamerasRemovedEvent;
import com.vellerex.italk.gui.events.UIChangeDeviceLocationModeEvent;
import com.vellerex.italk.gui.events.UIContactPresenceChangedEvent;
import com.vellerex.italk.gui.events.UIContactsAddedEvent;
import com.vellerex.italk.gui.events.UIContactsChangedEvent;
import com.vellerex.italk.gui.events.UIContactsDetailsUpdateEvent;
import com.vellerex.italk.gui.events.UIContactsRemovedEvent;
import com.vellerex.italk.gui.events.UIDeviceLanguageChangeEvent;
import com.vellerex.italk.gui.events.UILocationChangedEvent;
import com.vellerex.italk.gui.events.UISettingsChangedEvent;
import com.vellerex.italk.gui.events.UIUsersLocationsChangedEvent;
import com.vellerex.italk.gui.events.UIUsersPelbeRenPresencesChangedEvent;
import com.vellerex.italk.gui.fragments.BaseFragment;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.LanguageManager;
import com.vellerex.italk.gui.managers.LocationManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.models.ISearchable;
import com.vellerex.italk.gui.models.MapContact;
import com.vellerex.italk.utils.helpers.MapStyleType;
import com.vellerex.italk.gui.models.MapTrackingMode;
import com.vellerex.italk.gui.views.adapters.mapsAdpter.IMapAdapter;
import com.vellerex.italk.gui.views.helpers.ContactAcronymsHelper;
import com.vellerex.italk.gui.views.helpers.LocationHelper;
import com.vellerex.italk.service.models.LanguageType;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.pelberen.sdk.models.UserPresenceUpdateModel;
import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.location.ExtendLocation;
import com.pelberen.sdk.models.location.IndoorMap;
import com.pelberen.sdk.models.location.Place;
import com.pelberen.sdk.models.location.UserLocationUpdate;
import com.pelberen.sdk.models.presence.PresenceMode;
import com.pelberen.sdk.models.presence.UserPelbeRenPresenceUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMapFragment extends BaseFragment implements ISearchable {
    public static String TAG = "BaseMapFragment";
    /**
     * Floor chosen per building id. When a building has an entry here, getDefaultFloorLevel
     * returns it instead of deriving a floor from the indoor maps.
     */
    public HashMap<Integer, Integer> selectedFloorBuilding = new HashMap<>();
    /**
     * These managers are used without null checks in baseMapAfterInject, baseMapAfterViews,
     * onPause and the event handlers, so they must be assigned before any of these run.
     */
    AddressBookManager addressBookManager;
    LocationManager locationManager;
    SettingsManager settingsManager;
    LanguageManager languageManager;
    /**
     * Language the map was last switched to; it is compared against the language manager so
     * changeMapLanguage is only called on a real change.
     */
    protected LanguageType languageType;
    /**
     * setLocationPickingMode builds the hovering marker when this turns on, while afterMapReady
     * can set the flag directly.
     */
    protected boolean isLocationPickingMode;
    protected ImageView locationPickingHoveringMarker;
    protected OnMapFragmentInteractionListener listener;
    /**
     * Mirrors the last value passed to setMapNoSelfLocationMode.
     */
    protected boolean noSelfLocationMode;
    /**
     * Single contact picked by a tap, whose marker is drawn as selected; selectedContactsId holds
     * the cluster selection that filterMap reapplies on resume in search mode.
     */
    protected String selectedContactId;
    protected ArrayList<String> selectedContactsId;
    /**
     * When a hide flag is true, matching contacts stay in usersList or camerasList but are kept
     * off the map. The house-number and interest-point flags are only stored in this class.
     */
    protected boolean hideUsers = false;
    protected boolean hideCameras = false;
    protected boolean hideHouseNumbers = false;
    protected boolean hideInterestPoints = false;
    protected Object selectedCluster;
    /**
     * Holds only contacts that pass isVisibleContact, hidden or not. The handlers use contains and
     * remove, so User and Camera equality decides duplicates.
     */
    protected ArrayList<User> usersList = new ArrayList<>();
    protected ArrayList<Camera> camerasList = new ArrayList<>();
    /**
     * Contact event handlers return at once while this is false.
     */
    protected boolean mapReady = false;
    /**
     * These three tables hold Mapbox GeoJSON and image sources under an Integer key; no method of
     * this class reads or writes them.
     */
    protected Hashtable<Integer, GeoJsonSource> indoorBuildingJsonSourceTable = new Hashtable<>();
    protected Hashtable<Integer, ImageSource> indoorBuildingImageSourceTable = new Hashtable<>();
    protected Hashtable<Integer, GeoJsonSource> indoorBuildingPoiSourceTable = new Hashtable<>();
    protected Integer visibleBuildingId = null;
    /**
     * State of the last indoor self fix. updateIndoorLocation compares each new fix against it, so
     * the adapter is only told when the building or floor changes.
     */
    protected boolean showIndoorLocation = false;
    protected Integer indoorLocationBuildingId = null;
    protected Integer indoorLocationFloor = null;
    /**
     * One-shot start parameters read by afterMapReady. A latitude or longitude of null or 0 counts
     * as unset, and focusContactId is cleared once it has been applied.
     */
    String focusContactId;
    Double latitude;
    Double longitude;
    boolean showPinOnSelectedAddress;
    private boolean isInSearchMode;
    /**
     * Lock for usersList and camerasList, taken by most event handlers and by hideUsersFromMap.
     */
    private final Object syncObject = new Object();

    /**
     * Must run after injection and before afterMapReady, which hands languageType to
     * changeMapLanguage.
     */
    public void baseMapAfterInject() {
        languageType = languageManager.getDisplayLanguage();
    }

    protected abstract IMapAdapter getMapAdapter();

    /**
     * Enables user location updates and has the subclass build its map. It then fills both lists
     * from the address book without drawing them and re-enters the stored indoor building and
     * floor, which stay null until an indoor fix arrives.
     */
    public void baseMapAfterViews() {
        locationManager.setEnableUsersLocations(true);

        initializeMap();

        updateCameras(addressBookManager.getCamerasList());
        updateUsers(addressBookManager.getUsersList());

        enterToIndoorLocation(indoorLocationBuildingId, indoorLocationFloor);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A disabled location service or a missing last fix switches the map into no-self-location
        // mode. Only the UILocationChangedEvent handler switches it back off.
        if (locationManager != null) {
            locationManager.setEnableUsersLocations(true);
        }
        if (locationManager != null) {
            updateSelfLocation(locationManager.getLastLocation());
            if (!locationManager.getLocationIsEnabled() || locationManager.getLastLocation() == null) {
                setMapNoSelfLocationMode(true);
            }
        }

        // Rebuilds both lists from the address book and adds every visible, non-hidden contact to
        // the map.
        updateAllContacts();

        registerMapsClickListeners();
        registerMapsLongClickListeners();
        registerMapsDragListener();

        // Reapplies the last selection, which only removes from the map the users whose ids are
        // not in selectedContactsId.
        if (isInSearchMode) {
            filterMap(selectedContactsId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops user location updates while paused and lets the subclass save its map state before
        // the click and drag listeners are removed.
        locationManager.setEnableUsersLocations(false);

        saveMapState();

        unRegisterMapsClickListeners();
        unRegisterMapsDragListener();
    }

    public abstract void showMarkerOnLocation(Place place);

    public abstract void showNoGpsLocation(Boolean mode);

    /**
     * Update the self location on the map
     *
     * @param location - self location
     */
    public abstract void updateSelfLocation(ExtendLocation location);

    protected abstract void initializeMap();

    protected abstract void saveMapState();

    protected abstract void registerMapsClickListeners();

    protected abstract void registerMapsLongClickListeners();

    protected abstract void unRegisterMapsClickListeners();

    public abstract void setTrackingMode(MapTrackingMode trackingMode);

    public abstract void changeMapStyle(MapStyleType mapStyleType);

    public abstract void changeMapLanguage(LanguageType languageType);

    protected abstract void setMapLastPosition();

    protected abstract void registerMapsDragListener();

    protected abstract void unRegisterMapsDragListener();

    public abstract void onDroppedLocation(double longitude, double latitude);

    public abstract void onDroppedLocation();

    /**
     * Accepts a raw list of mixed objects and skips any entry that is neither a User nor a Camera.
     * Users get their acronyms and presence mode; cameras get null for both plus the camera flag.
     * All entries go to the adapter in one batch. Each User must have a non-null presence at this
     * point; isVisibleContact checked this when the user entered usersList.
     */
    public void addContactsToMap(ArrayList contactsList) {
        List<MapContact> contacts = new ArrayList<>();

        for (Object contact : contactsList) {
            if (contact instanceof User) {
                User user = (User) contact;
                contacts.add(new MapContact(user.getId(), user.getLocation(), false, getContactAcronyms(user), user.getPresence().getPresenceMode(), user.getColor()));
            } else if (contact instanceof Camera) {
                Camera camera = (Camera) contact;
                contacts.add(new MapContact(camera.getId(), camera.getLocation(), true, null, null, camera.getColor()));
            }
        }

        // When there is no adapter, the whole batch is dropped without error.
        IMapAdapter adapter = getMapAdapter();
        if (adapter != null) {
            adapter.addMapEntities(contacts);
        }
    }

    /**
     * Go to contact location if the contact has a location
     *
     * @param contactId - contact id to center to
     * @return true if successful to center to contact
     */
    public boolean centerMapToContact(String contactId) {
        // Returns false without moving the map for a null id, for an id the address book does not
        // know, or for a contact with no resolvable location; otherwise goToLocation moves the map
        // and it returns true.
        if (contactId == null) {
            return false;
        }

        Contact contact = addressBookManager.getContact(contactId);
        if (contact == null) {
            return false;
        } else {
            ExtendLocation location = LocationHelper.getContactExtendLocation(contact);
            if (location == null) {
                return false;
            }
            goToLocation(location);
            return true;
        }
    }

    protected abstract void goToLocation(ExtendLocation location);

    /**
     * Hides users whose id is missing from the list by removing only their markers. usersList and
     * the cameras are left as they are, so a later updateAllContacts draws those users again. A
     * null list does nothing.
     */
    public void filterMap(ArrayList<String> list) {
        if (list == null) {
            return;
        }
        //check which user is not on the list

        for (User user : usersList) {
            if (!list.contains(user.getId())) {
                removeContactFromMap(user.getId());
            }
        }
    }

    public void setListener(OnMapFragmentInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns early when the flag already matches, so users are not added or removed twice. Hiding
     * removes every user in usersList from the map; showing adds them all back in one batch.
     */
    public void hideUsersFromMap(boolean isHide) {
        synchronized (syncObject) {
            if (hideUsers == isHide) {
                return;
            }
            hideUsers = isHide;

            if (hideUsers) {
                removeContactsFromMap(usersList);
            } else {
                addContactsToMap(usersList);
            }
        }
    }

    /**
     * Same toggle for cameras, but it runs without taking syncObject.
     */
    public void hideCamerasFromMap(boolean isHide) {
        if (hideCameras == isHide) {
            return;
        }
        hideCameras = isHide;

        if (hideCameras) {
            removeContactsFromMap(camerasList);
        } else {
            addContactsToMap(camerasList);
        }
    }

    /**
     * Only stores the flag; no method of this class reads it or redraws anything for it.
     */
    public void hideHouseNumbersFromMap(boolean isHide) {
        if (hideHouseNumbers == isHide) {
            return;
        }
        hideHouseNumbers = isHide;
    }

    /**
     * Only stores the flag, as with the house numbers.
     */
    public void hideInterestPointsFromMap(boolean isHide) {
        if (hideInterestPoints == isHide) {
            return;
        }
        hideInterestPoints = isHide;
    }

    public void setSelectedContacts(ArrayList<String> contactsId) {
        selectedContactsId = contactsId;
    }

    /**
     * Redraws the previous selection and then the new one. updateContactDrawable derives
     * isSelected from selectedContactId, so the old marker is drawn unselected and the new one
     * selected. A null id clears the selection. Marker locations are not touched because false is
     * passed.
     */
    public void setSelectedContact(String contactId) {
        String tempContactId = selectedContactId;
        selectedContactId = contactId;

        if (tempContactId != null) {
            updateContactDrawable(tempContactId, false);
        }

        if (selectedContactId != null) {
            updateContactDrawable(selectedContactId, false);
        }
    }

    public abstract void showViewPicker(boolean isVisble);

    /**
     * Does nothing when the mode does not change. Turning the mode on creates a new centered red
     * marker view each time. Turning it off keeps the old view object, and showViewPicker receives
     * false.
     */
    public void setLocationPickingMode(boolean isPickingMode) {
        if (isLocationPickingMode == isPickingMode) {
            return;
        }
        isLocationPickingMode = isPickingMode;
        if (isLocationPickingMode) {
            locationPickingHoveringMarker = new ImageView(getContext());
            locationPickingHoveringMarker.setImageResource(R.drawable.map_red_location_marker);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            locationPickingHoveringMarker.setLayoutParams(params);
        }
        showViewPicker(isLocationPickingMode);
    }

    /**
     * onResume reads this to decide whether to reapply filterMap.
     */
    public void setIsInSearchMode(boolean isInSearchMode) {
        this.isInSearchMode = isInSearchMode;
    }

    public abstract void setFloorLevel(int level);

    // Search --------------------------------------------------------
    @Override
    public void beginSearch() {
    }

    @Override
    public void filterList(String query) {
    }

    @Override
    public void endSearch() {
    }

    /**
     * Fit  map zoom to camera markers on the map
     *
     * @param paths    - list of paths to build border to fit to map
     * @param bottomPx - space size to leave from bottom
     * @param topPx    - space size to leave from top
     * @param leftPx   - space size to leave from left
     * @param rightPx  - space size to leave from right
     */
    public abstract void fitZoomToMarkers(ArrayList<LatLng> paths, int bottomPx, int topPx, int leftPx, int rightPx);

    /**
     * Tells the subclass which building is selected first, then the adapter if one exists; both
     * ids may be null.
     */
    public void enterToIndoorLocation(Integer buildingId, Integer floorId) {
        setSelectedBuilding(buildingId);
        IMapAdapter mapAdapter = getMapAdapter();
        if (mapAdapter != null) {
            mapAdapter.enterToIndoorLocation(buildingId, floorId);
        }
    }

    public abstract void removeSelectedBuilding(Integer buildingId);

    /**
     * Clears the building in the subclass first, then has the adapter leave indoor mode if there
     * is an adapter.
     */
    public void exitFromIndoorLocation(Integer buildingId) {
        removeSelectedBuilding(buildingId);
        IMapAdapter mapAdapter = getMapAdapter();
        if (mapAdapter != null) {
            mapAdapter.exitFromIndoorLocation();
        }
    }

    public abstract void setSelectedBuilding(Integer buildingId);

    /**
     * Leaving: while building 7 is shown, a fix with isIndoor false exits building 7 and clears
     * all three fields, and a second outdoor fix does nothing. Entering: a fix for building 7
     * floor 2 while 7/2 is already shown does nothing, while 7/3 stores the new floor and
     * re-enters. A null buildingId sets showIndoorLocation to false but still calls
     * enterToIndoorLocation with null.
     */
    public void updateIndoorLocation(boolean isIndoor, Integer buildingId, Integer floorId) {
        if (!isIndoor) {
            if (showIndoorLocation) {
                exitFromIndoorLocation(indoorLocationBuildingId);
                showIndoorLocation = false;
                indoorLocationBuildingId = null;
                indoorLocationFloor = null;
            }
        } else if (!showIndoorLocation || !Objects.equals(buildingId, indoorLocationBuildingId) || !Objects.equals(floorId, indoorLocationFloor)) {
            indoorLocationBuildingId = buildingId;
            indoorLocationFloor = floorId;

            showIndoorLocation = buildingId != null;

            enterToIndoorLocation(indoorLocationBuildingId, indoorLocationFloor);
        }
    }

    //############# END OF SEARCH #################################################
    protected void afterMapReady() {
        // Registers the map listeners, draws the self location and all visible contacts, and then
        // applies the one-shot start parameters.
        registerMapsClickListeners();
        registerMapsLongClickListeners();
        registerMapsDragListener();

        updateSelfLocation(locationManager.getLastLocation());

        updateAllContacts();


        // The null checks come first, so the == 0 tests never unbox a null Double. A coordinate of
        // exactly 0 counts as unset. For example, latitude 32.1 with longitude 0 takes the
        // focus-contact branch instead of moving the map.
        if (latitude == null || longitude == null || latitude == 0 || longitude == 0) {
            // This only selects the contact and does not move the map; clearing focusContactId
            // makes it apply once.
            if (focusContactId != null) {
                setSelectedContact(focusContactId);
                focusContactId = null;
            }
        } else {
            ExtendLocation location = new ExtendLocation();
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            goToLocation(location);

            if (showPinOnSelectedAddress && longitude != null && latitude != null) {
                // Sets the picking flag directly instead of calling setLocationPickingMode, so no
                // hovering marker view is created on this path, and then drops a pin at the start
                // coordinates.
                isLocationPickingMode = true;
                onDroppedLocation(longitude, latitude);
            }
        }

        // Applies the language read in baseMapAfterInject, or the one set since by the language
        // event handlers.
        changeMapLanguage(languageType);


        // Shows the picker both for the start pin above and for a picking mode that
        // setLocationPickingMode turned on earlier.
        if (isLocationPickingMode) {
            showViewPicker(true);
        }
    }

    protected void mapClick() {
        if (listener != null) {
            listener.onMapClick();
        }
    }

    /*
    Callbacks for map interactions
     */
    public interface OnMapFragmentInteractionListener {
        void onContactLongClick(String contactId, LatLng point);

        void onMapClick();

        void onSelectContact(String contactId);

        void onSelectContacts(ArrayList<String> contactsId);

        /**
         * Called by setMapNoSelfLocationMode; true means the location service is off or there is
         * no fix.
         */
        void setMapNoSelfLocationMode(boolean isNoSelfLocation);

        void hideCentralizedLocationButton();

        void showCentralizedLocationButton();

        void updateVisibleBuilding(Integer visibleBuildingId, int floorId);

        void showDroppedLocation(double latitude, double longitude);
    }

    /**
     * Null or empty cluster selections are ignored entirely. Otherwise the ids become
     * selectedContactsId, which filterMap reuses on resume in search mode, before the listener is
     * told.
     */
    protected void onSelectedMapCluster(ArrayList<String> selectedContactsId) {
        if (selectedContactsId != null && !selectedContactsId.isEmpty()) {
            setSelectedContacts(selectedContactsId);
            if (listener != null) {
                listener.onSelectContacts(selectedContactsId);
            }
        }
    }

    protected void showDroppedLocation(double latitude, double longitude) {
        if (listener != null) {
            listener.showDroppedLocation(latitude, longitude);
        }
    }

    /**
     * The tapped contact is always marked selected. The listener hears about it only when the id
     * is still in camerasList or usersList; the raw ArrayList casts let listContainsContact take
     * either list.
     */
    protected void onSelectedMapContact(String contactId) {
        setSelectedContact(contactId);
        if (listener != null && (listContainsContact(contactId, (ArrayList) camerasList) || listContainsContact(contactId, (ArrayList) usersList))) {
            listener.onSelectContact(contactId);
        }
    }

    protected void onMapContactLongClick(String contactId, LatLng point) {
        // Same rule as onSelectedMapContact, with the pressed map point passed on.
        setSelectedContact(contactId);
        if (listener != null && (listContainsContact(contactId, (ArrayList) camerasList) || listContainsContact(contactId, (ArrayList) usersList))) {
            listener.onContactLongClick(contactId, point);
        }
    }

    protected void hideCenterButton() {
        if (listener != null) {
            listener.hideCentralizedLocationButton();
        }
    }

    protected void showCenterButton() {
        if (listener != null) {
            listener.showCentralizedLocationButton();
        }
    }

    protected Location getLastSelfCenterLocation() {
        // Reads the last self-centered location, stored as a string in settings, and converts it
        // through LocationHelper.
        return LocationHelper.getLocationFromString(settingsManager.getLastSelfCenterLocation());
    }

    protected void updateVisibleBuilding(Integer buildingId, int floorId) {
        // The listener is called here without a null check, so setListener must have run before
        // this is reached.
        listener.updateVisibleBuilding(buildingId, floorId);
    }

    /**
     * Worked cases. A building with an entry in selectedFloorBuilding returns that floor. With no
     * indoor maps, or no floors, it returns -1. Floors {-1, 0, 4} return 0. Floors {5, -2, 3, -1}
     * sort to -2, -1, 3, 5 and return 3, the lowest positive floor. Floors {-3, -1} have no
     * positive floor, so the last sorted value, -1, is returned.
     */
    protected Integer getDefaultFloorLevel(int buildingId) {
        if (selectedFloorBuilding.containsKey(buildingId)) {
            return selectedFloorBuilding.get(buildingId);
        }

        ArrayList<Integer> floorsList = getBuildingFloorsList(buildingId);
        if (floorsList == null || floorsList.size() == 0) {
            return -1;
        } else {
            if (floorsList.contains(0)) {
                return 0;
            } else {
                Collections.sort(floorsList);

                for (int i = 0; i < floorsList.size(); i++) {
                    if (floorsList.get(i) > 0) {
                        return floorsList.get(i);
                    }
                }

                return floorsList.get(floorsList.size() - 1);
            }
        }
    }

    /**
     * Two-level lookup in the location manager's indoor maps, first by building id and then by
     * floor id. It returns null when there are no indoor maps, no entry for the building, or no
     * map for that floor.
     */
    protected IndoorMap loadBuildingIndoorMap(int buildingId, int floorId) {
        if (locationManager.getIndoorMaps() == null) {
            return null;
        }
        Hashtable<Integer, IndoorMap> buildingMaps = locationManager.getIndoorMaps().get(buildingId);
        if (buildingMaps == null) {
            return null;
        }
        return buildingMaps.get(floorId);
    }

    /**
     * Collections.list copies the enumeration into a new ArrayList, so getDefaultFloorLevel can
     * sort the result without touching the Hashtable. The order follows the Hashtable's key
     * enumeration and is not sorted. It returns null when there are no indoor maps or no entry for
     * the building.
     */
    protected ArrayList<Integer> getBuildingFloorsList(int buildingId) {
        if (locationManager.getIndoorMaps() == null) {
            return null;
        }
        Hashtable<Integer, IndoorMap> buildingMaps = locationManager.getIndoorMaps().get(buildingId);
        if (buildingMaps == null) {
            return null;
        }
        Enumeration<Integer> enumeration = buildingMaps.keys();
        return Collections.list(enumeration);
    }

    /**
     * Collects the ids of the Contact entries and removes them in one adapter call. Other objects
     * are skipped, a null list does nothing, and the lists themselves are not changed.
     */
    protected void removeContactsFromMap(ArrayList contacts) {
        if (contacts == null) {
            return;
        }
        List<String> contactsIds = new ArrayList<>();
        for (Object contact : contacts) {
            if (contact instanceof Contact) {
                contactsIds.add(((Contact) contact).getId());
            }
        }

        IMapAdapter adapter = getMapAdapter();
        if (adapter != null) {
            adapter.removeContactsFromMap(contactsIds);
        }
    }

    protected void removeContactFromMap(String contactId) {
        // Null or empty ids never reach the adapter.
        if (contactId == null || contactId.isEmpty()) {
            return;
        }

        IMapAdapter adapter = getMapAdapter();
        if (adapter != null) {
            adapter.removeContactFromMap(contactId);
        }
    }

    /**
     * Single-contact version of addContactsToMap. Unlike the batch version, it skips a contact
     * whose location LocationHelper cannot resolve, and it passes a null presence mode for
     * cameras.
     */
    private void addContactToMap(Contact contact) {
        ExtendLocation location = LocationHelper.getContactExtendLocation(contact);

        if (location == null) {
            return;
        }

        String contactAcronyms = getContactAcronyms(contact);
        IMapAdapter adapter = getMapAdapter();
        if (adapter != null) {
            PresenceMode gatewayCode = null;
            if (contact instanceof User) {
                gatewayCode = ((User) contact).getPresence().getPresenceMode();
            }
            adapter.addMapEntity(contact.getId(), location, contact instanceof Camera, contactAcronyms, gatewayCode, contact.getColor());
        }
    }

    /**
     * Looks the contact up again in the address book, so the marker uses the address book entry's
     * current name, presence and color. Null or empty ids, unknown contacts and a missing adapter
     * leave the map untouched. With updateLocation true the marker is also moved.
     */
    private void updateContactDrawable(String contactId, boolean updateLocation) {
        if (contactId == null || contactId.isEmpty()) {
            return;
        }
        Contact contact = addressBookManager.getContact(contactId);

        if (contact == null) {
            return;
        }

        boolean isSelected = contactId.equals(selectedContactId);

        PresenceMode gatewayCode = null;
        if (contact instanceof User) {
            gatewayCode = ((User) contact).getPresence().getPresenceMode();
        }
        IMapAdapter adapter = getMapAdapter();
        if (adapter == null) {
            return;
        }
        String contactAcronyms = getContactAcronyms(contact);
        if (updateLocation) {
            adapter.updateContactDrawableAndLocation(contactId, LocationHelper.getContactExtendLocation(contact),
                    contact instanceof Camera, isSelected, contactAcronyms, gatewayCode, contact.getColor());
        } else {
            adapter.updateContactDrawable(contactId, contact instanceof Camera, isSelected, contactAcronyms, gatewayCode, contact.getColor());
        }
    }

    /**
     * Builds an id-to-location table from the contacts with a resolvable location and sends it in
     * one batch; contacts without one keep their markers where they are. An empty table is still
     * sent.
     */
    private void updateContactsLocation(ArrayList<Contact> contacts) {
        if (contacts == null) {
            return;
        }

        IMapAdapter adapter = getMapAdapter();
        if (adapter == null) {
            return;
        }
        Hashtable<String, ExtendLocation> contactLocationHashtable = new Hashtable<>();

        for (Contact contact : contacts) {
            ExtendLocation location = LocationHelper.getContactExtendLocation(contact);
            if (location == null) {
                continue;
            }
            contactLocationHashtable.put(contact.getId(), location);
        }

        adapter.updateContactsLocations(contactLocationHashtable);
    }

    /**
     * Moves one marker; it does nothing for a null contact, a contact without a resolvable
     * location, or a missing adapter.
     */
    private void updateContactLocation(Contact contact) {
        if (contact == null) {
            return;
        }

        ExtendLocation location = LocationHelper.getContactExtendLocation(contact);

        if (location == null) {
            return;
        }

        IMapAdapter adapter = getMapAdapter();
        if (adapter == null) {
            return;
        }

        adapter.updateContactLocation(contact.getId(), location);
    }

    /**
     * Rebuilds camerasList in place from the given list and keeps only cameras with a location;
     * the map is not redrawn. The list passed in must not be null.
     */
    private void updateCameras(List<Camera> cameras) {
        camerasList.clear();
        synchronized (syncObject) {
            for (Camera camera : cameras) {
                if (isVisibleContact(camera)) {
                    camerasList.add(camera);
                }
            }
        }
    }

    /**
     * Rebuilds usersList in place and keeps only users with a location and a connected presence;
     * no markers are added or removed.
     */
    private void updateUsers(List<User> users) {
        usersList.clear();
        synchronized (syncObject) {
            for (User user : users) {
                if (isVisibleContact(user)) {
                    usersList.add(user);
                }
            }
        }
    }

    /**
     * Refreshes both lists, then adds the non-hidden ones to the map in a single batch, cameras
     * first.
     */
    private void updateAllContacts() {
        updateCameras(addressBookManager.getCamerasList());
        updateUsers(addressBookManager.getUsersList());

        ArrayList contactsList = new ArrayList();
        if (!hideCameras) {
            contactsList.addAll(camerasList);
        }
        if (!hideUsers) {
            contactsList.addAll(usersList);
        }

        addContactsToMap(contactsList);
    }

    private String getContactAcronyms(Contact contact) {
        //only users can have acronyms
        if (contact instanceof User) {
            return ContactAcronymsHelper.getContactAcronyms(contact.getDisplayName());
        } else {
            return null;
        }
    }

    /**
     * Linear search by id over a raw list. Entries that are not Contact are ignored, and a null or
     * empty id never matches.
     */
    private boolean listContainsContact(String contactId, ArrayList contactsList) {
        if (contactId == null || contactId.isEmpty()) {
            return false;
        }

        for (Object contact : contactsList) {
            if (contact instanceof Contact && contactId.equals(((Contact) contact).getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Visibility rule for both lists. A user needs a location and a non-null, connected presence,
     * a camera needs only a location, and null or any other contact type is rejected.
     */
    private boolean isVisibleContact(final Contact contact) {
        if (contact == null) {
            return false;
        }

        if (contact instanceof User) {
            User user = (User) contact;
            return user.getLocation() != null && user.getPresence() != null && user.getPresence().isConnected();
        } else if (contact instanceof Camera) {
            return ((Camera) contact).getLocation() != null;
        } else {
            return false;
        }
    }

    /**
     * Stores the mode and tells the listener if one is set. The subclass's no-GPS view is updated
     * on every call, with or without a listener.
     */
    private void setMapNoSelfLocationMode(boolean noSelfLocationMode) {
        this.noSelfLocationMode = noSelfLocationMode;

        if (listener != null) {
            listener.setMapNoSelfLocationMode(noSelfLocationMode);
        }
        showNoGpsLocation(noSelfLocationMode);
    }

    // ###############################################################################################
    // Events Subscribers
    // ###############################################################################################
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UIUsersPelbeRenPresencesChangedEvent event) {
        // The subscription is sticky, so EventBus delivers the last posted event again when the
        // fragment registers; until mapReady is true it is ignored.
        if (!mapReady) {
            return;
        }
        synchronized (syncObject) {
            ArrayList<User> usersToAdd = new ArrayList<>();
            ArrayList<Contact> usersToUpdate = new ArrayList<>();
            ArrayList<User> usersToRemove = new ArrayList<>();

            // Each update puts the user into one of three batches. A user that is no longer
            // visible leaves usersList and is removed from the map, even while users are hidden. A
            // new visible user joins usersList and, unless users are hidden, the map. A known user
            // is moved only when either presence location is missing or the latitude or longitude
            // differs exactly. For example, 32.0800/34.7800 to 32.0800/34.7801 is moved, while
            // identical coordinates are skipped.
            for (UserPelbeRenPresenceUpdate update : event.getPresenceUpdates()) {
                User user = update.getUser();
                if (!isVisibleContact(user)) {
                    usersList.remove(user);
                    usersToRemove.add(user);
                    continue;
                }
                if (!usersList.contains(user)) {
                    usersList.add(user);
                    if (!hideUsers) {
                        usersToAdd.add(user);
                    }
                } else if (!hideUsers &&
                        (update.getOldPelbeRenPresence().getLocation() == null || update.getNewPelbeRenPresence().getLocation() == null
                                || update.getNewPelbeRenPresence().getLocation().getLatitude() != update.getOldPelbeRenPresence().getLocation().getLatitude()
                                || update.getNewPelbeRenPresence().getLocation().getLongitude() != update.getOldPelbeRenPresence().getLocation().getLongitude()
                        )) {
                    usersToUpdate.add(user);
                }
            }

            // The three batches are applied after the loop, still inside the lock.
            addContactsToMap(usersToAdd);
            removeContactsFromMap(usersToRemove);
            updateContactsLocation(usersToUpdate);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UIUsersLocationsChangedEvent event) {
        if (!mapReady) {
            return;
        }
        synchronized (syncObject) {
            ArrayList<User> usersToAdd = new ArrayList<>();
            ArrayList<Contact> usersToUpdate = new ArrayList<>();
            ArrayList<User> usersToRemove = new ArrayList<>();

            // Same sorting as the presence handler, but the move test reads oldLocation == null ||
            // (newLocation != null && changed). A missing old location always moves the marker,
            // while a missing new location with a known old one does not.
            for (UserLocationUpdate update : event.getLocationUpdates()) {
                User user = update.getUser();
                if (!isVisibleContact(user)) {
                    usersList.remove(user);
                    usersToRemove.add(user);
                    continue;
                }

                if (!usersList.contains(user)) {
                    usersList.add(user);
                    if (!hideUsers) {
                        usersToAdd.add(user);
                    }
                } else if (!hideUsers &&
                        (update.getOldLocation() == null || update.getNewLocation() != null
                                && (update.getNewLocation().getLatitude() != update.getOldLocation().getLatitude()
                                || update.getNewLocation().getLongitude() != update.getOldLocation().getLongitude()))) {
                    usersToUpdate.add(user);
                }
            }

            addContactsToMap(usersToAdd);
            removeContactsFromMap(usersToRemove);
            updateContactsLocation(usersToUpdate);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UIContactPresenceChangedEvent event) {
        // Events without a presence map are ignored along with those that arrive before the map is
        // ready.
        if (!mapReady || event.getPresenceMap() == null) {
            return;
        }
        synchronized (syncObject) {
            // Handles one user at a time instead of batching. For users that are already shown, a
            // presence change only redraws the marker, because locations are not compared here.
            for (UserPresenceUpdateModel updateModel : event.getPresenceMap().values()) {
                User user = updateModel.User;
                if (!isVisibleContact(user)) {
                    usersList.remove(user);
                    removeContactFromMap(user.getId());
                    continue;
                }
                if (!usersList.contains(user)) {
                    usersList.add(user);
                    if (!hideUsers) {
                        addContactToMap(user);
                    }
                } else if (!hideUsers && (updateModel.Presence != updateModel.PreviousPresence)) {
                    updateContactDrawable(user.getId(), false);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIContactsChangedEvent event) {
        if (!mapReady) {
            return;
        }

        // Only rebuilds usersList from the event; markers already on the map are left as they are.
        updateUsers(event.getUserList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UICamerasAddedEvent event) {
        if (!mapReady) {
            return;
        }

        synchronized (syncObject) {
            // Adds only visible cameras that are not already in camerasList, drawing one marker
            // per camera unless cameras are hidden; cameras already in the list are not moved.
            for (Camera camera : event.getNewCameras()) {
                if (!isVisibleContact(camera)) {
                    continue;
                }

                if (!camerasList.contains(camera)) {
                    camerasList.add(camera);

                    if (!hideCameras) {
                        addContactToMap(camera);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIContactsAddedEvent event) {
        // This handler does not check mapReady, so users can enter the list and the map before the
        // map is ready. An empty event returns before the lock is taken, and getNewUsers must not
        // be null.
        if (event.getNewUsers().size() == 0) {
            return;
        }
        synchronized (syncObject) {
            ArrayList<User> userArrayList = new ArrayList<>();
            for (User user : event.getNewUsers()) {
                if (!isVisibleContact(user)) {
                    continue;
                }
                if (!usersList.contains(user)) {
                    usersList.add(user);
                    userArrayList.add(user);
                }
            }


            // Hidden users still enter usersList, so showing users later draws them.
            if (!hideUsers) {
                addContactsToMap(userArrayList);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UIContactsRemovedEvent event) {
        if (!mapReady) {
            return;
        }

        synchronized (syncObject) {
            // Removes users from the list by equality and from the map by id. The copy turns the
            // event's collection into the ArrayList that removeContactsFromMap takes.
            usersList.removeAll(event.getRemovedUsers());
            removeContactsFromMap(new ArrayList<>(event.getRemovedUsers()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UICamerasRemovedEvent event) {
        if (!mapReady) {
            return;
        }

        synchronized (syncObject) {
            // Same removal for cameras; unlike the user removal, this subscription is not sticky.
            camerasList.removeAll(event.getRemovedCameras());
            removeContactsFromMap(new ArrayList<>(event.getRemovedCameras()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UICamerasChangeEvent event) {
        if (!mapReady) {
            return;
        }

        // Only rebuilds camerasList; markers on the map stay as they are.
        updateCameras(event.getCameras());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIContactsDetailsUpdateEvent event) {
        //check if contacts was updated in address book and if there is a location change switch display


        for (String contactId : event.getUpdateContactIds()) {
            // Only cameras are handled, and mapReady is not checked. Users and ids the address
            // book does not know are skipped. A visible camera that is new to camerasList is
            // added, a known one has its marker moved to its current location, and a camera that
            // has lost its location is skipped rather than removed.
            Contact contact = addressBookManager.getContact(contactId);
            if (contact instanceof Camera) {
                Camera camera = (Camera) contact;
                synchronized (syncObject) {
                    if (!isVisibleContact(camera)) {
                        continue;
                    }
                    if (!camerasList.contains(camera)) {
                        camerasList.add(camera);
                        if (!hideCameras) {
                            addContactToMap(camera);
                        }
                    } else if (!hideCameras) {
                        updateContactLocation(camera);
                    }
                }
            } else {
                continue;
            }
        }
    }

    //######################## Self Location Events ######################

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UILocationChangedEvent event) {
        // After every event the no-self-location mode matches the event: true when location
        // services are off or the event carries no location, false otherwise.
        if (!locationManager.getLocationIsEnabled()) {
            setMapNoSelfLocationMode(true);
        } else if (event.getLocation() == null) {
            setMapNoSelfLocationMode(true);
        } else {
            setMapNoSelfLocationMode(false);
        }

        if (event.getLocation() != null) {
            updateIndoorLocation(event.getLocation().isIndoor(), event.getLocation().getBuildingId(), event.getLocation().getFloor());
        } else {
            // A null location counts as outdoors; the -1 ids are ignored because isIndoor is
            // false.
            updateIndoorLocation(false, -1, -1);
        }

        // The location is passed to the subclass even when it is null.
        updateSelfLocation(event.getLocation());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10, sticky = true)
    public void onEvent(UIChangeDeviceLocationModeEvent event) {
        // With priority 10, EventBus delivers this before lower-priority subscribers of the same
        // event on the main thread. Turning location off clears the self marker and enters
        // no-self-location mode. Turning it on only redraws the last location and leaves the mode
        // for the next location event to reset.
        if (!locationManager.getLocationIsEnabled()) {
            updateSelfLocation(null);
            setMapNoSelfLocationMode(true);
        } else {
            updateSelfLocation(locationManager.getLastLocation());
        }
    }

    //######################## END OF EVENTS #############################

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIDeviceLanguageChangeEvent event) {
        // Checks against the manager's current display language, so the map language only changes
        // on a real change.
        if (languageType != languageManager.getDisplayLanguage()) {
            languageType = languageManager.getDisplayLanguage();

            changeMapLanguage(languageType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UISettingsChangedEvent event) {
        // The event's new language only triggers the check. The value applied comes from the
        // language manager, and nothing happens when that already matches languageType.
        if (languageType != event.getNewSettingsModel().getLanguage()) {
            if (languageType != languageManager.getDisplayLanguage()) {
                languageType = languageManager.getDisplayLanguage();
                changeMapLanguage(languageType);
            }
        }
    }
}

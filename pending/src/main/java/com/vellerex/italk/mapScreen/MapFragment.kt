/*
 * Shows contacts, cameras, geofences and POIs on a Mapbox map inside a fragment, and lets the user
 * pick, search and share locations through bottom sheets and a centered picker marker.
 * loadMapStyle rebuilds every source, layer and style image each time a style loads, reading the
 * cached features in mapManager.contactsMapTable, poiFeaturesMap and polygonFeatures, which the
 * LiveData observers set up in onViewCreated keep current. Map clicks query the rendered layers
 * and open the POI or geofence sheet, while the end of each camera move decides which indoor
 * building is in view and drives the floor picker. openDialogIndex holds the ordinal of the open
 * Dialog, or -1 when none is open; sheet callbacks keep it in step, and it is saved and restored
 * with the camera so the same sheet reopens after recreation. onCreateView must run before
 * onViewCreated, and onViewCreated assigns the lateinit sheet behaviors that showSheet and most
 * handlers read.
 */
package com.vellerex.italk.mapScreen

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.vellerex.italk.R
import com.vellerex.italk.controls.pttButton.PttButtonControl
import com.vellerex.italk.mainScreen.MainActivity
import com.vellerex.italk.pttHomeScreen.HomeScreenFragment
import com.vellerex.italk.utils.helpers.MapStyleType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ResourceOptionsManager
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.localization.localizeLabels
import com.mapbox.maps.extension.style.expressions.dsl.generated.all
import com.mapbox.maps.extension.style.expressions.dsl.generated.eq
import com.mapbox.maps.extension.style.expressions.dsl.generated.has
import com.mapbox.maps.extension.style.expressions.dsl.generated.literal
import com.mapbox.maps.extension.style.expressions.dsl.generated.sum
import com.mapbox.maps.extension.style.expressions.dsl.generated.switchCase
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.expressions.types.FormatSection
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.generated.fillLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.getLayerAs
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.OnMapLongClickListener
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMapLongClickListener
import com.mapbox.maps.plugin.gestures.addOnMoveListener
import com.mapbox.maps.plugin.locationcomponent.location2
import com.mapbox.maps.plugin.scalebar.scalebar
import com.mapbox.maps.toCameraOptions
import com.pelberen.sdk.models.contacts.Contact
import com.pelberen.sdk.models.contacts.User
import com.pelberen.sdk.models.entities.Entity
import com.pelberen.sdk.models.entities.poi.PoiExtendedData
import com.pelberen.sdk.models.location.ExtendLocation
import com.pelberen.sdk.models.presence.PresenceStatus
import com.pelberen.sdk.models.presence.PresenceType
import contacts.ContactInfo
import contacts.GroupItem
import contactslist.ContactsAdapter
import databinding.FragmentMapBinding
import databinding.MapPoiMarkerBinding
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.pelberen.sdk.common.Logger
import managers.LocationProvider
import managers.PlaybackController
import managers.PreferencesHolder
import managers.SessionManager
import maps.FloorItem
import maps.FloorPickerListener
import maps.MapLocationProvider
import maps.MapManager
import maps.MapSearchType
import mapsearch.MapSearchCoordinatesViewModel
import org.koin.android.ext.android.inject
import permissions.PermissionManager
import poi.PoiSymbolIcons
import poi.PoiViewModel
import sdk.WideBridgeSdk
import themes.ContactEventsDispatcher
import themes.ThemeColorsHelper
import utilities.createLabelFeature
import utilities.dpToPx
import utilities.isSdkAtLeastOne
import utils.KeyboardUtils
import utils.ViewUtils

class MapFragment : Fragment(), OnMapClickListener, OnMapLongClickListener, ContactsAdapter.ContactsListener,
        OnMoveListener, FloorPickerListener, ContactEventsDispatcher.Listener, PttButtonControl.PttButtonListener {
    /**
     * Set in onCreateView and cleared in onDestroy; every access uses !!, so calls made while it
     * is null throw.
     */
    var binding: FragmentMapBinding? = null
    /**
     * Taken from the map view in onCreateView; onSaveInstanceState checks isInitialized before
     * reading the camera from it.
     */
    lateinit var mapBoxMap: MapboxMap
    /**
     * The four sheet behaviors are assigned in onViewCreated; showSheet compares against all four,
     * so it throws if it runs before they are assigned.
     */
    lateinit var mLayersBottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    lateinit var mContactsBottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    lateinit var mSelectedLocationSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    lateinit var mSelectedEntitySheetBehavior: BottomSheetBehavior<ConstraintLayout>
    lateinit var contactsAdapter: ContactsAdapter
    var listener: MapLocationListener? = null
    var homeScreenListener: HomeScreenFragment.HomeListener? = null
    /**
     * The longitude and latitude from the "poi_location" argument. loadMapStyle consumes it once
     * and then clears both the field and the argument.
     */
    var pendingPoiLocation: DoubleArray? = null
    var parentPoiListener: PoiSelectionListener? = null
    /**
     * The geofence or POI feature last picked on the map. updateSelectedPoiFeatures marks the
     * geofence whose poi_id matches it.
     */
    var selectedFeature: Feature? = null
    lateinit var locationPickingHoveringMarker: ImageView
    /**
     * The camera center restored in onCreate; it is also reused as the address point when the
     * SelectedLocation sheet is restored.
     */
    var savedLocation: Point? = null
    var savedState: Bundle? = null
    var activityLifecycleObserver: LifecycleEventObserver? = null
    /**
     * Zoom restored with savedLocation; 15.0 is the zoom the fragment uses for every other camera
     * move as well.
     */
    var savedZoom = 15.0
    /**
     * -1 means no dialog; 0 to 4 are the ordinals of Dialog (Layers, Contacts, SelectedPoi,
     * SelectedLocation, LocationPicker), which onViewCreated maps back through Dialog.values().
     */
    var openDialogIndex = -1
    /**
     * Saved and restored with the instance state; when restoring, the Contacts dialog loads these
     * contacts and SelectedPoi takes its first entry as selectedPoiId.
     */
    var idList = arrayListOf<String>()
    val permissionHelper by inject<PermissionManager>()
    val sessionManager by inject<SessionManager>()
    val sdkProvider by inject<WideBridgeSdk>()
    val locationProvider by inject<LocationProvider>()
    val preferencesHolder by inject<PreferencesHolder>()
    val mapManager by inject<MapManager>()
    val mapColors by inject<ThemeColorsHelper>()
    val locationConsumerProvider by inject<MapLocationProvider>()
    val soundPlayer by inject<PlaybackController>()

    /**
     * Scoped to this fragment; it supplies the contact, POI, geofence and other LiveData that
     * onViewCreated observes.
     */
    val mapSearchViewModel by viewModels<MapSearchCoordinatesViewModel>()
    /**
     * Shared with the create_poi_navigation graph, so the POI screens reached from the edit and
     * geofence buttons see the same instance.
     */
    val poiViewModel by navGraphViewModels<PoiViewModel>(R.id.create_poi_navigation)

    /**
     * Geofence features rebuilt by the geofences observer; they are published only while
     * showGeofences is on.
     */
    val polygonFeatures: ArrayList<Feature> = arrayListOf()
    /**
     * POI features keyed by POI id, rebuilt by the POI observer. Their "selected-field" property
     * drives the selection state of a marker.
     */
    val poiFeaturesMap: HashMap<String, Feature> = hashMapOf()
    /**
     * Id of the POI whose marker is highlighted. An empty id matches no map entry, so deselectPoi
     * does nothing then.
     */
    var selectedPoiId: String = ""
    /**
     * These four flags come from preferences in onViewCreated and are updated by the layer
     * switches; each one decides whether its kind of feature reaches the map sources.
     */
    var showUsers: Boolean = true
    var showCameras: Boolean = true
    var showGeofences: Boolean = true
    var showPois: Boolean = true

    /**
     * Resolved in onCreate from the "contactId" argument; loadMapStyle moves the camera to it when
     * it is a User that has a location.
     */
    var selectedContact: Contact? = null
    var selectedAddress: String? = null

    /**
     * list of contact location (latitude and longitude) displayed on map
     */
    var searchedContactsLocations: ArrayList<Point> = arrayListOf()
    /**
     * The (0, 0) default counts as "no address": loadMapStyle only opens the picker when the
     * latitude is not 0.0.
     */
    var selectedAddressPoint: Point = Point.fromLngLat(0.0, 0.0)

    /**
     * Once the permission is granted, the camera centers on the user and the current location is
     * pushed to the map.
     */
    val locationPermissionLauncher: ActivityResultLauncher<String> =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                if (isGranted) {
                    centerOnUserLocation()
                    updateLocation(locationProvider.getCurrentLocation())
                }
            }

    /**
     * On return from the settings screen the permission is checked again, because that result
     * carries no grant flag.
     */
    val settingsLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (permissionHelper.check(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    centerOnUserLocation()
                }
            }

    override fun onSelectionModeChanged(enabled: Boolean) {}

    override fun onGroupClicked(group: GroupItem) {}

    /**
     * Leaves picking mode by hiding the picking bar and buttons and removing the hovering marker.
     * Only the LocationPicker index (4) is reset, so another dialog index that is recorded stays
     * as it is.
     */
    fun hideMapControls() {
        binding!!.locationPickingCancelButton.visibility = View.GONE
        binding!!.locationPickingBar.visibility = View.GONE
        binding!!.locationPickingShareLayout.visibility = View.GONE
        binding!!.locationPickingSelectButton.visibility = View.GONE
        // removeView does nothing when the marker was never added, but reading the lateinit marker
        // before showLocationPicker has created it throws.
        binding!!.mapViewMapBox.removeView(locationPickingHoveringMarker)
        if (openDialogIndex == 4)
            openDialogIndex = -1
    }

    /**
     * Without the fine location permission this asks for it; the launchers above finish the
     * centering once the user answers.
     */
    fun centerOnUserLocation() {
        if (permissionHelper.check(Manifest.permission.ACCESS_FINE_LOCATION)) {
            mapManager.centerOn(binding!!.mapViewMapBox)
        } else {
            permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION, activity, locationPermissionLauncher, settingsLauncher)
        }
    }

    override fun onPttPressed() {}

    override fun onPttReleased() {}

    /**
     * Keeps at most one sheet expanded: every behavior other than the argument is hidden, then the
     * argument is expanded. Passing null hides all four. The sheet callbacks then update
     * openDialogIndex from these state changes.
     */
    fun showSheet(selectedSheetBehavior: BottomSheetBehavior<ConstraintLayout>?) {
        if (mSelectedLocationSheetBehavior != selectedSheetBehavior) {
            mSelectedLocationSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        if (mLayersBottomSheetBehavior != selectedSheetBehavior) {
            mLayersBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        if (mContactsBottomSheetBehavior != selectedSheetBehavior) {
            mContactsBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        if (mSelectedEntitySheetBehavior != selectedSheetBehavior) {
            mSelectedEntitySheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        selectedSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Loads the style for the given type and, once it has loaded, rebuilds every source, layer and
     * image the fragment uses, because a newly loaded style does not keep the previous one's
     * additions. With moveMarker true the camera is positioned afterward; the style buttons pass
     * false so the view stays where it is.
     */
    fun loadMapStyle(mapStyleType: MapStyleType, moveMarker: Boolean) {
        binding!!.mapViewMapBox.scalebar.enabled = false
        binding!!.mapViewMapBox.compass.enabled = false
        mapBoxMap.loadStyleUri(mapManager.getStyleUri(resources, mapStyleType), Style.OnStyleLoaded { style ->
            if (isSdkAtLeastOne()) {
                // When isSdkAtLeastOne() holds, each symbol layer whose text field expression
                // matches the pattern gets a plain "{name} " label. Otherwise the labels are
                // localized to the default locale.
                for (layer in style.styleLayers) {
                    val symbolLayer = style.getLayerAs<SymbolLayer>(layer.id)
                    val textField: String = symbolLayer?.textFieldAsExpression.toString()
                    if (Regex("name_.{2,7}]").containsMatchIn(textField)) {
                        style.getLayerAs<SymbolLayer>(layer.id)?.textField(String.format("{name} "))
                    }
                }
            } else {
                style.localizeLabels(Locale.getDefault())
            }

            // Stored before the sources are added, because every addSource and addLayer below goes
            // through mapManager.style.
            mapManager.style = style

            // Reading the fragment context once means a detached fragment skips all source and
            // layer setup, but the camera code below still runs.
            val context = context
            if (context != null) {
                // contacts source, clustered, with the SOS and visible counts summed per cluster
                val sosReduce = sum { accumulated(); get("sos_count") }
                // Maps each contact to 1 when its presence_status is "emergency" and to 0
                // otherwise, and sosReduce sums these per cluster. For example, a cluster of three
                // contacts with one in emergency gets sos_count 1.
                val sosMap = Expression.switchCase(eq { get("presence_status"); literal("emergency") },
                        literal(1L), literal(0L))
                val visibleReduce = sum { accumulated(); get("visible_count") }
                // Adds two arguments, get of the field and true, to an all expression, so it
                // passes only when the indoor visibility field is true.
                val isVisibleOnMap: Expression.ExpressionBuilder.() -> Unit = {
                    get("is_visibility_by_indoor_map_field")
                    literal(true)
                }
                // Counts each contact whose indoor visibility field is true, so visible_count in a
                // cluster is the number of its members that are visible.
                val visibleMap = Expression.switchCase(all(isVisibleOnMap), literal(1L), literal(0L))
                val contactsFeatures = mapManager.contactsMapTable.values
                // The source starts from whatever contacts are already cached; later contact
                // changes reach the map through mapManager.
                val contactsCollection = FeatureCollection.fromFeatures(contactsFeatures.toTypedArray())
                val contactsLayerSource = geoJsonSource("contacts_source") {
                    featureCollection(contactsCollection)
                    cluster(true)
                    clusterProperty("sos_count", sosReduce, sosMap)
                    clusterProperty("visible_count", visibleReduce, visibleMap)
                }
                mapManager.style?.addSource(contactsLayerSource)
                mapManager.contactsSource = contactsLayerSource

                // A contact marked "selected" shows the red selected image; every other contact
                // shows the style image named by its own "image" property.
                val contactImage = switchCase {
                    eq { get("selected"); literal(true) }
                    literal("selected_red_image")
                    get("image")
                }
                // The filter needs the visibility field to be true. Mapbox cluster features carry
                // only the cluster properties and not that field, so this layer draws only single
                // contacts, and clusters are left to cluster_layer.
                mapManager.style?.addLayer(symbolLayer("contacts_layer", "contacts_source") {
                    iconImage(contactImage)
                    iconAllowOverlap(true)
                    textField(Expression.get("name"))
                    textColor(ContextCompat.getColor(context, R.color.foreground60))
                }.filter(all(isVisibleOnMap)))

                // Add images to the style using the image id that is in the GeoJSON
                val sosBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.map_cluster_sos)
                // decodeResource can return null, so an image is registered only when it decoded.
                // These ids are the ones that the cluster, contact and dropped-marker layers ask
                // for.
                if (sosBitmap != null) {
                    mapManager.style?.addImage("user_emergency", sosBitmap)
                }
                val clusterBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.map_cluster)
                if (clusterBitmap != null) {
                    mapManager.style?.addImage("cluster", clusterBitmap)
                }
                val cameraBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.map_camera_icon)
                if (cameraBitmap != null) {
                    mapManager.style?.addImage("camera_id", cameraBitmap)
                }
                val droppedBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_poi_default)
                if (droppedBitmap != null) {
                    mapManager.style?.addImage("dropped-icon", droppedBitmap)
                }
                val selectedBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_red_selected)
                if (selectedBitmap != null) {
                    mapManager.style?.addImage("selected_red_image", selectedBitmap)
                }

                // Create a symbol layer for the clusters
                val clusterImage = switchCase {
                    gt { get("sos_count"); literal(0L) }
                    literal("user_emergency")
                    literal("cluster")
                }
                val clusterLayer = symbolLayer("cluster_layer", "contacts_source") {
                    iconImage(clusterImage)
                    iconAllowOverlap(true)
                }
                // Draws only cluster features (those with point_count) that have at least one
                // visible member, so a cluster made only of hidden indoor contacts gets no icon.
                clusterLayer.filter(all {
                    has { literal("point_count") }
                    gt { get("visible_count"); literal(0L) }
                })
                mapManager.style?.addLayer(clusterLayer)

                // Create a symbol layer for the count of clustered points
                mapManager.style?.addLayer(symbolLayer("cluster_layer_labels", "contacts_source") {
                    textField(Expression.get("point_count_abbreviated"))
                    textColor(ContextCompat.getColor(context, R.color.foreground60))
                    textIgnorePlacement(true)
                    textAllowOverlap(true)
                    filter(has { literal("point_count") })
                })

                // indoor maps
                if (mapManager.locationManager.getIndoorMaps() != null && mapManager.style != null) {
                    val indoorMaps = mapManager.locationManager.getIndoorMaps()!!
                    val buildingIds = Collections.list(indoorMaps.keys())
                    for (buildingId in buildingIds) {
                        mapManager.setIndoorMap(buildingId, mapManager.style, null)
                    }
                }

                // Brings back the map side of a restored dialog: index 3 (SelectedLocation)
                // redraws the dropped marker, and index 2 (SelectedPoi) marks the selected POI and
                // reopens its details.
                if (openDialogIndex == 3) {
                    showDroppedMarker()
                } else if (openDialogIndex == 2) {
                    poiFeaturesMap[selectedPoiId]?.let {
                        it.addBooleanProperty("selected-field", true)
                        showPoiDetails(it)
                    }
                }

                // geofences
                val geofenceFeatures: ArrayList<Feature> = if (showGeofences) polygonFeatures else arrayListOf()
                val polygonSource = geoJsonSource("polygon_source") {
                    featureCollection(FeatureCollection.fromFeatures(geofenceFeatures))
                }
                mapManager.style?.addSource(polygonSource)
                // Each addLayerBelow puts its layer directly under contacts_layer, so the final
                // order from bottom to top is line, fill, geofence labels, POIs, contacts.
                // cluster_layer and cluster_layer_labels were added on top earlier.
                mapManager.style?.addLayerBelow(lineLayer("polygon_line_layer", "polygon_source") {
                    lineColor(mapManager.colors.getPrimaryColor(context))
                    lineWidth(2.0)
                }, "contacts_layer")
                mapManager.style?.addLayerBelow(fillLayer("polygon_fill_layer", "polygon_source") {
                    fillColor(mapManager.colors.getPrimaryColor(context))
                    fillOpacity(0.2)
                }, "contacts_layer")
                mapManager.polygonSource = polygonSource

                // Each geofence gets a separate label feature built from its properties; these
                // feed polygon_label_layer.
                val labelFeatures: List<Feature> = if (showGeofences) {
                    polygonFeatures.map { createLabelFeature(it, it.properties()) }
                } else {
                    arrayListOf()
                }
                val polygonLabelSource = geoJsonSource("polygon_label_source") {
                    featureCollection(FeatureCollection.fromFeatures(labelFeatures))
                }
                mapManager.style?.addSource(polygonLabelSource)
                mapManager.polygonLabelSource = polygonLabelSource
                // On the satellite style labels are drawn in white; on any other style they use
                // the theme foreground color.
                val isSatelliteForGeofences = mapManager.preferencesHolder.prefs
                        .getString("key_pref_map_style_type", "") == "Satellite"
                // Labels are bold and 1.23 times the base size, with the listed fonts tried in
                // order.
                val geofenceLabelSection = FormatSection(Expression.get("name"), literal(1.23),
                        literal(listOf("Open Sans Bold", "Arial Unicode MS Bold")))
                mapManager.style?.addLayerBelow(symbolLayer("polygon_label_layer", "polygon_label_source") {
                    textField(Expression.format(geofenceLabelSection))
                    textColor(if (isSatelliteForGeofences) Color.WHITE else ContextCompat.getColor(context, R.color.foreground60))
                }, "contacts_layer")

                // POIs
                val poiFeatures = ArrayList<Feature>()
                // With POIs switched off the source is created empty, in the same way as the
                // geofence source.
                if (showPois) {
                    poiFeatures.addAll(poiFeaturesMap.values)
                }
                val poiSource = geoJsonSource("poi_source") {
                    featureCollection(FeatureCollection.fromFeatures(poiFeatures))
                }
                mapManager.style?.addSource(poiSource)
                val isSatelliteForPois = mapManager.preferencesHolder.prefs
                        .getString("key_pref_map_style_type", "") == "Satellite"
                val poiLabelSection = FormatSection(Expression.get("name"), literal(1.23),
                        literal(listOf("Open Sans Bold", "Arial Unicode MS Bold")))
                mapManager.style?.addLayerBelow(symbolLayer("poi_layer", "poi_source") {
                    // Each POI names its marker image in its "image" property. When the style does
                    // not yet have that image, the missing-image listener in onViewCreated draws
                    // it.
                    iconImage(Expression.get("image"))
                    textField(Expression.format(poiLabelSection))
                    textColor(if (isSatelliteForPois) Color.WHITE else ContextCompat.getColor(context, R.color.foreground60))
                }, "contacts_layer")
                mapManager.poiSource = poiSource
            }

            // Positions the camera in priority order: a selected user contact, then the search
            // mode in mapManager.mapType, then a pending POI location, a picked address, the saved
            // camera, and finally the user's own location.
            if (moveMarker) {
                val contact = selectedContact
                if (contact != null && contact is User) {
                    val location = contact.location
                    if (location != null) {
                        mapManager.moveCamera(Point.fromLngLat(location.longitude, location.latitude), mapBoxMap, 15.0)
                    }
                } else {
                    when (mapManager.mapType) {
                        MapSearchType.SearchByAddressPoint -> {
                            // move toward found location
                            mapManager.moveCamera(selectedAddressPoint, mapBoxMap, 15.0)
                            showDroppedMarker()
                        }
                        // A single search hit is centered at zoom 15. Several hits are fitted into
                        // the view with 100 px of padding on each side. An empty list leaves the
                        // camera unchanged.
                        MapSearchType.SearchContactsByAddressPoint -> {
                            if (searchedContactsLocations.size == 1)
                                mapManager.moveCamera(searchedContactsLocations[0], mapBoxMap, 15.0)
                            else if (searchedContactsLocations.size > 1) {
                                val cameraPositionForContacts = mapBoxMap.cameraForCoordinates(searchedContactsLocations,
                                        EdgeInsets(100.0, 100.0, 100.0, 100.0))
                                mapBoxMap.flyTo(cameraPositionForContacts)
                            }
                        }
                        MapSearchType.None -> {
                            // Uses the same longitude, latitude order that the geofence button
                            // writes to "poi_location". Removing the argument and the field makes
                            // sure a later style reload does not move the camera back here.
                            val poiLocation = pendingPoiLocation
                            if (poiLocation != null) {
                                mapManager.moveCamera(Point.fromLngLat(poiLocation[0], poiLocation[1]), mapBoxMap, 15.0)
                                arguments?.remove("poi_location")
                                pendingPoiLocation = null
                            } else if (selectedAddressPoint.latitude() != 0.0 && openDialogIndex == -1) {
                                mapManager.moveCamera(selectedAddressPoint, mapBoxMap, 15.0)
                                showLocationPicker()
                            } else {
                                val location = savedLocation
                                if (location != null) {
                                    mapManager.moveCamera(location, mapBoxMap, savedZoom)
                                } else {
                                    centerOnUserLocation()
                                    // show User location
                                    updateLocation(locationProvider.getCurrentLocation())

                                    //when location is disabled, always center the map on zero location (ignoring last known GPS location)
                                    if (!permissionHelper.check(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                        // Zoom 0 with no center shows the whole world, so a last
                                        // known fix is not used without permission.
                                        mapBoxMap.setCamera(CameraOptions.Builder().zoom(0.0).build())
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Shows which style is active: the selected button gets a white background and primary-colored
     * text, and the other button gets a primary background with on-primary text.
     */
    fun updateMapStyleButtons(isVectorStyle: Boolean) {
        val context = context ?: return
        val defaultButtonBgRes = mapColors.getPrimaryColor(context)
        val defaultButtonStrokeOnBgRes = defaultButtonBgRes

        val selectedButtonRes = ContextCompat.getColor(context, R.color.white)
        val selectedButtonTextRes = mapColors.getOnPrimaryColor(context)

        // The tinted background drawable is assigned back to the view after tinting, so the new
        // tint is applied.
        val vectorBackground = binding!!.FMMapLayersSheet.MLVector.background
        DrawableCompat.setTint(vectorBackground, if (isVectorStyle) selectedButtonRes else defaultButtonBgRes)
        binding!!.FMMapLayersSheet.MLVector.background = vectorBackground
        binding!!.FMMapLayersSheet.MLVectorText.setTextColor(if (isVectorStyle) defaultButtonStrokeOnBgRes else selectedButtonTextRes)

        val satelliteBackground = binding!!.FMMapLayersSheet.MLSatellite.background
        DrawableCompat.setTint(satelliteBackground, if (isVectorStyle) defaultButtonBgRes else selectedButtonRes)
        binding!!.FMMapLayersSheet.MLSatellite.background = satelliteBackground
        binding!!.FMMapLayersSheet.MLSatelliteText.setTextColor(if (isVectorStyle) selectedButtonTextRes else defaultButtonStrokeOnBgRes)
    }

    override fun onContactLongClicked(view: View, contact: ContactInfo) {}

    /**
     * The marker is created only when the bar is not already visible, so calling this again does
     * not add a second marker. With Gravity.CENTER it stays in the middle of the map view while
     * the map pans under it, and the select and share buttons read the camera center.
     */
    fun showLocationPicker() {
        if (binding!!.locationPickingBar.visibility != View.VISIBLE) {
            locationPickingHoveringMarker = ImageView(context)
            locationPickingHoveringMarker.setImageResource(R.drawable.ic_red_selected)
            val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER)
            locationPickingHoveringMarker.layoutParams = params
            binding!!.mapViewMapBox.addView(locationPickingHoveringMarker)
        }

        binding!!.locationPickingBar.visibility = View.VISIBLE
        // On the select_location_map destination the picker returns a point (Select button);
        // anywhere else it offers sharing instead.
        val destination = findNavController().currentDestination
        if (destination != null && destination.id == R.id.select_location_map) {
            binding!!.locationPickingCancelButton.visibility = View.VISIBLE
            binding!!.locationPickingSelectButton.visibility = View.VISIBLE
            binding!!.locationPickingShareLayout.visibility = View.GONE
        } else {
            binding!!.locationPickingCancelButton.visibility = View.VISIBLE
            binding!!.locationPickingShareLayout.visibility = View.VISIBLE
            binding!!.locationPickingSelectButton.visibility = View.GONE
        }
        openDialogIndex = 4
    }

    /**
     * Besides removing the marker layer and source, this resets mapManager.mapType to None, so
     * showDroppedMarker resets it as well.
     */
    fun removeDroppedMarker() {
        mapManager.mapType = MapSearchType.None
        mapBoxMap.getStyle()?.removeStyleLayer("DROPPED_MARKER_LAYER_ID")
        mapBoxMap.getStyle()?.removeStyleSource("dropped-marker-source-id")
    }

    /**
     * Replaces the cached contacts with search results and rebuilds searchedContactsLocations;
     * contacts without a location are left out of that list.
     */
    fun setContacts(contacts: ArrayList<User?>) {
        mapManager.contactsMapTable.clear()
        mapManager.addAll(contacts)
        searchedContactsLocations = arrayListOf()
        for (contact in contacts) {
            if (contact?.location != null) {
                searchedContactsLocations.add(Point.fromLngLat(contact.location.longitude, contact.location.latitude))
            }
        }
    }

    /**
     * The underscore-prefixed parameter name is kept as it stands.
     */
    fun setNoGpsWarningVisible(_isVisible: Boolean) {
        binding!!.noGpsWarning.visibility = if (_isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Draws the dropped pin at selectedAddressPoint. The earlier marker is removed first, so the
     * layer check below finds no layer and the layer is always added again, and the source is
     * added after the layer with the same id the layer refers to.
     */
    fun showDroppedMarker() {
        removeDroppedMarker()
        val position = Point.fromLngLat(selectedAddressPoint.longitude(), selectedAddressPoint.latitude())

        // Add the marker image to map
        if (mapBoxMap.getStyle()?.getLayer("DROPPED_MARKER_LAYER_ID") == null) {
            mapManager.style?.addLayer(symbolLayer(
                    "DROPPED_MARKER_LAYER_ID",
                    "dropped-marker-source-id"
            ) {
                iconImage("dropped-icon")
                iconOffset(listOf(0.0, -5.0))
                iconSize(0.7)
                iconAnchor(IconAnchor.BOTTOM)
            })
        }

        // Runs only when a style exists and the layer was added; otherwise no source is created.
        if (mapBoxMap.getStyle()?.getLayer("DROPPED_MARKER_LAYER_ID") != null) {
            val dropMarkerSource = geoJsonSource("dropped-marker-source-id")
            dropMarkerSource.geometry(position)
            mapBoxMap.getStyle()?.getLayer("DROPPED_MARKER_LAYER_ID")?.visibility(Visibility.VISIBLE)
            mapBoxMap.getStyle()?.addSource(dropMarkerSource)
        }
    }

    /**
     * Runs in lifecycleScope, so the lookup is tied to the fragment's lifecycle. "Loading" is
     * shown until the address is found. An empty result falls back to the coordinates at 4
     * decimals, so 52.520008, 13.404954 shows as "52.5200  13.4050".
     */
    fun showSelectedAddress() {
        lifecycleScope.launch {
            showSheet(mSelectedLocationSheetBehavior)

            selectedAddress = getString(R.string.loading)
            binding!!.FMMapSelectedLocationSheet.addressText.text = selectedAddress

            // Get the Address from given Coordinate Points
            selectedAddress = locationProvider.getAddress(
                    selectedAddressPoint.latitude(), selectedAddressPoint.longitude())

            binding!!.FMMapSelectedLocationSheet.addressText.text =
                    if (!selectedAddress.isNullOrEmpty()) selectedAddress
                    else String.format("%.4f  %.4f", selectedAddressPoint.latitude(), selectedAddressPoint.longitude())
        }
    }

    /**
     * Fills the entity sheet for a clicked feature. The poi_id is looked up in the POI map first
     * and then in the geofence map. When neither holds it, the sheet opens without refreshing its
     * content.
     */
    fun showPoiDetails(feature: Feature) {
        val entity: Entity? =
                mapSearchViewModel.getPois()?.value?.get(feature.getStringProperty("poi_id"))
                        ?: mapSearchViewModel.getGeofences()?.value?.get(feature.getStringProperty("poi_id"))
        var isCollapsed = true
        if (entity != null) {
            val poiSheet = binding!!.FMMapSelectedPoiSheet
            poiSheet.nameText.text = entity.displayName
            poiSheet.showMoreText.setText(R.string.show_more)
            poiSheet.showMoreText.visibility = View.GONE
            poiSheet.descriptionText.maxLines = 2
            poiSheet.descriptionText.text = entity.description
            poiSheet.descriptionText.visibility = if (!poiSheet.descriptionText.text.isBlank()) View.VISIBLE else View.GONE
            // Posted so the check runs after layout. Ellipsis on line index 1, the second and last
            // allowed line, means the text was cut off, and only then does "show more" appear.
            poiSheet.descriptionText.post {
                poiSheet.showMoreText.visibility =
                        if ((poiSheet.descriptionText.layout?.getEllipsisCount(1) ?: 0) > 0) View.VISIBLE else View.GONE
            }
            // isCollapsed is local to this call, so each opening of the sheet starts collapsed and
            // the listener toggles between 2 lines and no limit.
            poiSheet.showMoreText.setOnClickListener {
                if (isCollapsed) {
                    //expand the description
                    poiSheet.descriptionText.maxLines = Integer.MAX_VALUE
                    poiSheet.showMoreText.setText(R.string.show_less)
                } else {
                    poiSheet.descriptionText.maxLines = 2
                    poiSheet.showMoreText.setText(R.string.show_more)
                }
                isCollapsed = !isCollapsed
            }
            // Timestamps are in seconds and are multiplied by 1000 for Date. The "edited" line is
            // shown only when the update timestamp is positive. Any exception is logged, and then
            // the texts keep their previous values.
            try {
                val createdBy = entity.createdBy
                val creationDate = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
                        .format(Date(entity.creationTimestamp * 1000))
                val updateBy = entity.updateBy
                val editTimeStamp = entity.updateTimestamp.toLong()
                // Show the 'edited by' if this point was edited
                if (editTimeStamp > 0) {
                    val poiEditDate = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
                            .format(Date(editTimeStamp * 1000))
                    poiSheet.editInfoText.visibility = View.VISIBLE
                    poiSheet.editInfoText.text = getString(R.string.poi_edit_info, poiEditDate, updateBy)
                } else {
                    poiSheet.editInfoText.visibility = View.GONE
                }
                poiSheet.createInfoText.text = getString(R.string.poi_create_info, creationDate, createdBy)
            } catch (e: Exception) {
                Logger.e(poiSheet.javaClass.simpleName, "Error in creation data", e)
            }

            if (entity is PoiExtendedData) {
                val poi = entity
                val geofenceId = poi.geofenceId
                if (geofenceId != null) {
                    Log.d(geofenceId.javaClass.simpleName, "geofenceID: $geofenceId")
                }
                // Opening a POI clears any geofence highlight that was set earlier.
                if (selectedFeature != null) {
                    selectedFeature = null
                    updateSelectedPoiFeatures()
                }
                val selectedSheet = binding!!.FMMapSelectedPoiSheet
                selectedSheet.typeIcon.setImageResource(R.drawable.ic_galilei_poi)
                selectedSheet.typeText.text = getString(R.string.poi)
                // Editing is hidden when only dispatchers may edit and the current user is not the
                // creator. Otherwise it is shown only when the account has geofencing, the host is
                // MainActivity and the picker destination is not active.
                if (poi.editPermission == PoiExtendedData.EditPermission.dispatchers
                        && poi.creatorId != sessionManager.getMyContact()?.id) {
                    selectedSheet.rightLeftArrowButton.visibility = View.GONE
                    selectedSheet.editPoiButton.visibility = View.GONE
                } else if (sessionManager.getAccount()?.accountSettings?.isGeofencing == true && activity is MainActivity) {
                    if (findNavController().currentDestination?.id != R.id.select_location_map) {
                        selectedSheet.rightLeftArrowButton.visibility = View.VISIBLE
                        selectedSheet.editPoiButton.visibility = View.VISIBLE
                        selectedSheet.editPoiButton.setOnClickListener {
                            findNavController().navigate(R.id.create_poi_navigation,
                                    bundleOf("poi_id" to poi.poiId, "geofence_id" to geofenceId))
                        }
                        selectedSheet.rightLeftArrowButton.setOnClickListener {
                            onPoiSelected(poi.poiId)
                        }
                    } else {
                        selectedSheet.rightLeftArrowButton.visibility = View.GONE
                        selectedSheet.editPoiButton.visibility = View.GONE
                    }
                } else {
                    selectedSheet.rightLeftArrowButton.visibility = View.GONE
                    selectedSheet.editPoiButton.visibility = View.GONE
                }
            } else { // is Geofence
                // A geofence entity clears the POI marker highlight and never offers edit
                // controls.
                deselectPoi()
                val selectedSheet = binding!!.FMMapSelectedPoiSheet
                selectedSheet.typeIcon.setImageResource(R.drawable.ic_geofence)
                selectedSheet.typeText.text = getString(R.string.geofence)
                selectedSheet.rightLeftArrowButton.visibility = View.GONE
                selectedSheet.editPoiButton.visibility = View.GONE
            }
        }
        // Reached even when no entity matched, so the sheet still expands.
        showSheet(mSelectedEntitySheetBehavior)
    }

    /**
     * Clears the highlight of the POI in selectedPoiId and republishes the POI source. The
     * republished source stays empty while POIs are switched off.
     */
    fun deselectPoi() {
        val feature = poiFeaturesMap[selectedPoiId]
        if (feature != null) {
            feature.addBooleanProperty("selected-field", false)

            // deselect marker on map
            val features = ArrayList<Feature>()
            if (showPois) {
                features.addAll(poiFeaturesMap.values)
            }
            mapManager.addPoiSource(features)
        }
    }

    override fun onContactSelected(contactId: String?) {
        if (contactId != null) {
            homeScreenListener?.onContactSelected(contactId)
        }
    }

    /**
     * Listeners are taken from the host context only when it implements them, so each one can stay
     * null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MapLocationListener) {
            listener = context
        }
        if (context is HomeScreenFragment.HomeListener) {
            homeScreenListener = context
        }
        if (context is PoiSelectionListener) {
            parentPoiListener = context
        }
        val observer = LifecycleEventObserver { _, _ -> }
        activity?.lifecycle?.addObserver(observer)
        activityLifecycleObserver = observer
    }

    /**
     * Indoor mode hands the building and floor to mapManager. Outdoor mode clears the active floor
     * and filler layer and marks every cached contact visible, so contacts_layer and visible_count
     * include them all again before the refresh.
     */
    fun setIndoorMapFilter(isIndoor: Boolean, buildingId: Int?, floor: Int?) {
        if (isIndoor) {
            mapManager.setIndoorMapVisibility(buildingId, floor)
        } else {
            mapManager.fillerLayer = null
            mapManager.activeFloor = null
            synchronized(Any()) {
                mapManager.contactsMapTable.values.forEach { contact ->
                    contact?.addBooleanProperty("is_visibility_by_indoor_map_field", true)
                }

                mapManager.refresh()
            }
        }
    }

    /**
     * Reads the navigation arguments and any saved state before the view exists, so that
     * loadMapStyle can position the camera from them later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val contactId = it.getString("contactId")
            selectedContact = sessionManager.getContact(contactId)
            val serializableMapSearchType = it.getSerializable("MAP_SEARCH_MODE") as MapSearchType?
            val locationArg = it.getParcelable<Location>("LOCATION")
            // The search mode and the address point are applied only together. One of them without
            // the other leaves mapType and selectedAddressPoint as they were.
            if (serializableMapSearchType != null && locationArg != null) {
                mapManager.mapType = serializableMapSearchType
                selectedAddressPoint = Point.fromLngLat(locationArg.longitude, locationArg.latitude)
            }
            pendingPoiLocation = it.getDoubleArray("poi_location")
        }

        try {
            context?.let {
                // Sets up the default Mapbox resource options with the token from the injected SDK
                // settings. This needs a context, so it happens only when one is available.
                ResourceOptionsManager.getDefault(it, sdkProvider.settingsProvider.env.mapboxToken)
            }
        } catch (ex: Exception) {
        }

        savedInstanceState?.let {
            // The saved array is longitude then latitude, the order onSaveInstanceState writes.
            val loc = it.getDoubleArray("SAVED_LOCATION")
            if (loc != null)
                savedLocation = Point.fromLngLat(loc[0], loc[1])
            // getDouble gives 0.0 when the key is absent. That cannot happen after this fragment
            // saved, because onSaveInstanceState always writes it.
            savedZoom = savedInstanceState.getDouble("SAVED_ZOOM")
            openDialogIndex = savedInstanceState.getInt("OPEN_DIALOG", -1)
            idList = savedInstanceState.getStringArrayList("ID_LIST") ?: arrayListOf()
        }
    }

    /**
     * Rebuilds the contact cache from the current users and cameras, each group added only when
     * its switch is on.
     */
    fun refreshContacts() {
        mapManager.contactsMapTable.clear()

        if (showUsers) {
            mapManager.addAll(sessionManager.getUsers())
        }

        if (showCameras) {
            val cameras = sessionManager.pelbeRenSdk.contactsService.cameras.clone() as List<Contact?>
            mapManager.addAll(cameras)
        }

        // With both groups off nothing is added, so the empty collection from the cleared table is
        // pushed to the source directly here.
        if (!showCameras && !showUsers) {
            // clear source
            mapManager.contactsSource?.let {
                val contactsFeatures = mapManager.contactsMapTable.values
                val contactsCollection = FeatureCollection.fromFeatures(contactsFeatures.toTypedArray())
                it.featureCollection(contactsCollection)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.findItem(R.id.action_sound_menu).isVisible = true
    }

    /**
     * Marks a geofence as selected when its poi_id equals the one of selectedFeature, then
     * republishes the geofences. The republished list stays empty while geofences are switched
     * off.
     */
    fun updateSelectedPoiFeatures() {
        for (feature in polygonFeatures) {
            val id = feature.getStringProperty("poi_id")
            feature.addBooleanProperty("selected-field", id == selectedFeature?.getStringProperty("poi_id"))
        }

        val features = ArrayList<Feature>()
        if (showGeofences) {
            features.addAll(polygonFeatures)
        }
        mapManager.addGeofencesSource(features)
    }

    /**
     * Creates the binding and takes the map from it. Everything that reads mapBoxMap or binding
     * depends on this running first.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)
        binding = FragmentMapBinding.inflate(inflater, container, false)
        binding!!.viewModel = mapColors
        mapBoxMap = binding!!.mapViewMapBox.getMapboxMap()
        return binding!!.root
    }

    /**
     * Uses the given location only while GPS or network location is on and neither coordinate is
     * 0.0, so (0.0, 12.3) counts as missing. Otherwise it falls back to the phone location and
     * shows the no-GPS warning unless the user hid it in preferences.
     */
    fun updateLocation(_location: ExtendLocation?) {
        val phoneLocation: ExtendLocation?

        val locationSettings = locationProvider.pelbeRenSdk.locationService.locationSettings
        if (locationSettings.isGpsEnabled || locationSettings.isNetworkEnabled) {
            if (_location != null && _location.longitude != 0.0 && _location.latitude != 0.0) {
                phoneLocation = _location
            } else {
                phoneLocation = locationProvider.getPhoneLocation()
                setNoGpsWarningVisible(!preferencesHolder.prefs.getBoolean("key_pref_hide_no_gps_warning", false))
            }
        } else {
            phoneLocation = locationProvider.getPhoneLocation()
            setNoGpsWarningVisible(!preferencesHolder.prefs.getBoolean("key_pref_hide_no_gps_warning", false))
        }
        phoneLocation?.isIndoor
        // A reported floor switches the current building's indoor map to that floor and updates
        // the indoor visibility filter.
        if (phoneLocation?.floor != null) {
            val currentFloor = phoneLocation.floor
            val style = mapBoxMap.getStyle()

            val currentIndoorBuilding = mapManager.indoorFloor
            if (currentIndoorBuilding != null) {
                mapManager.setIndoorMap(currentIndoorBuilding, style, currentFloor)
            }
            mapManager.setIndoorMapVisibility(mapManager.indoorFloor, currentFloor)
        }
        // Only the given location is pushed to the puck provider; the phone-location fallback
        // above is not.
        _location?.let {
            locationConsumerProvider.locationConsumer?.onLocationUpdated(Point.fromLngLat(it.longitude, it.latitude))
        }
    }

    /**
     * Resets the search mode held by mapManager so a later instance starts with None.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapManager.mapType = MapSearchType.None
        binding = null
    }

    /**
     * Shows the floor picker only for a known building with at least two floors; a single-floor
     * building or a missing entry hides it. activeIF marks which floor item is selected.
     */
    fun updateFloorPicker(
            activeIBuyBuilding: Int?,
            activeIF: Int?
    ) {
        if (activeIBuyBuilding != null && locationProvider.getIndoorMaps() != null) {
            val buildingIndoorMaps = locationProvider.getIndoorMaps()!![activeIBuyBuilding]
            if (buildingIndoorMaps == null) {
                binding!!.floorPicker.visibility = View.GONE
                return
            }
            val floors = buildingIndoorMaps.values.map {
                FloorItem(it.floor, it.title, activeIF != null && it.floor == activeIF)
            }
            if (floors.size < 2) {
                binding!!.floorPicker.visibility = View.GONE
                return
            }
            binding!!.floorPicker.setFloors(floors)
            binding!!.floorPicker.visibility = View.VISIBLE
            return
        }
        binding!!.floorPicker.visibility = View.GONE
    }

    /**
     * Clears the floor picker listener and the style held by mapManager once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.floorPicker.setListener(null)
        mapManager.style = null
    }

    /**
     * Forwards to both host listeners; either may be null.
     */
    override fun onPoiSelected(item: String) {
        homeScreenListener?.onPoiSelected(item)
        parentPoiListener?.onPoiSelected(item)
    }

    /**
     * Removes the observer that onAttach added to the activity lifecycle.
     */
    override fun onDetach() {
        super.onDetach()
        activityLifecycleObserver?.let {
            activity?.lifecycle?.removeObserver(it)
        }
    }

    override fun onPttLocked() {}

    override fun onPoiDeselected(item: String) {
        homeScreenListener?.onPoiDeselected(item)
        parentPoiListener?.onPoiDeselected(item)
    }

    override fun onTalkStarted(channelId: String) {}

    /**
     * Passes the text to the playback controller together with the value 2000.
     */
    override fun onMessage(msg: String) {
        soundPlayer.announce(2000, msg)
    }

    /**
     * Refreshes the location on each resume. On the picker destination all sheets are hidden.
     */
    override fun onResume() {
        super.onResume()
        Logger.i("MapFragment", "onResume()")

        updateLocation(locationProvider.getCurrentLocation())
        val destination = findNavController().currentDestination
        if (destination != null && destination.id == R.id.select_location_map)
            showSheet(null)
    }

    /**
     * The saved center depends on state: with the SelectedLocation sheet open (index 3) it is the
     * address point, so the restore can reopen the same address. Otherwise it is the live camera
     * when the map can be read, or the values restored earlier.
     */
    override fun onSaveInstanceState(_savedState: Bundle) {
        super.onSaveInstanceState(_savedState)
        // The map is read only while the view exists; otherwise the restored values are passed on.
        val mapReady = view != null && ::mapBoxMap.isInitialized
        val center: Point? = when {
            openDialogIndex == 3 -> selectedAddressPoint
            mapReady -> mapBoxMap.cameraState.center
            else -> savedLocation
        }
        // Saved as longitude then latitude, the order onCreate reads.
        center?.let { _savedState.putDoubleArray("SAVED_LOCATION", doubleArrayOf(it.longitude(), it.latitude())) }
        _savedState.putDouble("SAVED_ZOOM", if (mapReady) mapBoxMap.cameraState.zoom else savedZoom)
        _savedState.putInt("OPEN_DIALOG", openDialogIndex)
        _savedState.putStringArrayList("ID_LIST", idList)
        savedState = _savedState
    }

    /**
     * Runs on the main dispatcher because mapManager updates the map source.
     */
    override fun onContactChanged(contact: Contact) {
        lifecycleScope.launch(Dispatchers.Main) {
            mapManager.addAll(arrayListOf<Contact?>(contact))
        }
    }

    /**
     * Looks at every feature under the tap in the contact, cluster, POI and geofence layers. The
     * first feature with a poi_id opens its sheet. Otherwise a tap closes an open entity sheet
     * (index 2). Returning false lets other click listeners see the tap.
     */
    override fun onMapClick(point: Point): Boolean {
        val screenPoint = mapBoxMap.pixelForCoordinate(point)

        // The query answers asynchronously, so the sheet changes happen after this method has
        // returned.
        mapBoxMap.queryRenderedFeatures(
                RenderedQueryGeometry(screenPoint),
                RenderedQueryOptions(listOf("contacts_layer", "cluster_layer", "poi_layer", "polygon_fill_layer", "polygon_line_layer"), null)
        ) { expected ->
            val features = expected.value
            if (features != null) {
                val poiFeature = features.firstOrNull { it.feature.hasProperty("poi_id") }?.feature
                if (poiFeature != null) {
                    selectedFeature = poiFeature
                    showPoiDetails(poiFeature)
                } else if (openDialogIndex == 2) {
                    mSelectedEntitySheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        }

        return false
    }

    /**
     * A long press on a contact marker passes the feature's "id" to onContactSelected. Clusters
     * are not queried, so long-pressing them does nothing.
     */
    override fun onMapLongClick(point: Point): Boolean {
        val screenPoint = mapBoxMap.pixelForCoordinate(point)
        mapBoxMap.queryRenderedFeatures(
                RenderedQueryGeometry(screenPoint), RenderedQueryOptions(listOf("contacts_layer"), null)
        ) { expected ->
            expected.value?.firstOrNull()?.feature?.getStringProperty("id")?.let { entityId ->
                onContactSelected(entityId)
            }
        }

        return false
    }

    override fun onMove(detector: MoveGestureDetector): Boolean {
        return false
    }

    override fun onMoveBegin(detector: MoveGestureDetector) {
    }

    /**
     * Below zoom 17.5 any active building is dropped. At 17.5 or more, the building is chosen only
     * when exactly one building's outline shows in the central area of the map view.
     */
    override fun onMoveEnd(detector: MoveGestureDetector) {
        val mapView: View = binding!!.mapViewMapBox
        val zoom = mapBoxMap.cameraState.zoom
        val noFloor: Int = -1
        if (zoom < 17.5) {
            if (mapManager.indoorFloor != null) {
                mapManager.indoorFloor = null
                updateFloorPicker(null, noFloor)
            }
        } else {
            val newVisibleBuildings = arrayListOf<Int>()
            // The queried box is the map view shrunk by a fifth of its size on each side. For a
            // 1000 x 2000 px view that is an inset of 200 px horizontally and 400 px vertically,
            // leaving a 600 x 1200 box.
            val yOffset: Int = mapView.height / 5
            val xOffset: Int = mapView.width / 5
            val actionBarRect = RectF((mapView.left + xOffset).toFloat(), (mapView.top + yOffset).toFloat(), (mapView.right - xOffset).toFloat(), (mapView.bottom - yOffset).toFloat())
            val boundingBox = mapBoxMap.coordinateBoundsForCamera(mapBoxMap.cameraState.toCameraOptions())

            val indoorMaps = locationProvider.getIndoorMaps()
            // Runs once every building query has answered, since the queries are asynchronous.
            fun applyVisibleBuildings() {
                // Zero or several visible buildings clear the active building. A single building
                // becomes active and opens its picker at the floor last chosen for it in floorMap.
                if (newVisibleBuildings.size != 1) {
                    if (mapManager.indoorFloor != null) {
                        mapManager.indoorFloor = null
                        updateFloorPicker(null, noFloor)
                    }
                } else {
                    val _activeIBuyBuilding = newVisibleBuildings[0]
                    val currentBuilding = mapManager.indoorFloor
                    if (currentBuilding == null || _activeIBuyBuilding != currentBuilding) {
                        mapManager.indoorFloor = _activeIBuyBuilding
                        updateFloorPicker(mapManager.indoorFloor, mapManager.floorMap[mapManager.indoorFloor])
                    }
                }
            }
            if (indoorMaps != null) {
                val buildingIds = Collections.list(indoorMaps.keys())
                // Counts down once per answered query, so applyVisibleBuildings runs exactly once,
                // after the last answer. For three buildings, it runs in the third callback.
                var pending = buildingIds.size
                for (buildingId in buildingIds) {
                    mapBoxMap.queryRenderedFeatures(
                            RenderedQueryGeometry(ScreenBox(
                                    ScreenCoordinate(actionBarRect.left.toDouble(), actionBarRect.top.toDouble()),
                                    ScreenCoordinate(actionBarRect.right.toDouble(), actionBarRect.bottom.toDouble()))),
                            RenderedQueryOptions(listOf("indoor_building_fill_layer-$buildingId", "indoor_building_line_layer-$buildingId"), null)
                    ) { expected ->
                        val buildingMaps = indoorMaps[buildingId]
                        // A building counts as visible only when its indoor layers have rendered
                        // features inside the box and it is still listed among the indoor maps.
                        if (!expected.value.isNullOrEmpty() && buildingMaps != null && !boundingBox.isEmpty
                                && !newVisibleBuildings.contains(buildingId)) {
                            newVisibleBuildings.add(buildingId)
                        }
                        pending--
                        if (pending == 0) {
                            applyVisibleBuildings()
                        }
                    }
                }
                // With no buildings there is no callback to reach zero, so the result is applied
                // directly.
                if (buildingIds.isEmpty()) {
                    applyVisibleBuildings()
                }
            } else {
                applyVisibleBuildings()
            }
        }
    }

    /**
     * Wires up the map, the LiveData observers, the layer switches and the four sheets, and then
     * restores whichever dialog openDialogIndex records.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The location puck takes its positions from the injected provider, which updateLocation
        // feeds.
        binding!!.mapViewMapBox.location2.setLocationProvider(locationConsumerProvider)
        binding!!.mapViewMapBox.location2.enabled = true
        binding!!.mapViewMapBox.location2.puckBearingEnabled = false
        mapBoxMap.addOnMapClickListener(this)
        mapBoxMap.addOnMapLongClickListener(this)
        mapBoxMap.addOnMoveListener(this)

        val savedMapStyleName = preferencesHolder.prefs.getString("key_pref_map_style_type", "Vector")!!
        // The first style load positions the camera (moveMarker true). Its callback reads the
        // state restored in onCreate.
        loadMapStyle(MapStyleType.valueOf(savedMapStyleName), true)

        KeyboardUtils.hideSoftKeyboard(activity)

        // Each of these observers rebuilds the contact cache from scratch on every change,
        // whatever the change was.
        mapSearchViewModel.getContacts()?.observe(viewLifecycleOwner) { refreshContacts() }

        mapSearchViewModel.getCameras()?.observe(viewLifecycleOwner) { refreshContacts() }

        mapSearchViewModel.serviceProvider.get().appService?.contactsLiveData?.observe(viewLifecycleOwner) {
            refreshContacts()
        }

        mapSearchViewModel.getEvents()?.observe(viewLifecycleOwner) { refreshContacts() }

        mapSearchViewModel.getUsers()?.observe(viewLifecycleOwner) { refreshContacts() }

        mapSearchViewModel.getRoles()?.observe(viewLifecycleOwner) { refreshContacts() }

        // POI features are rebuilt from each new map and then published. While POIs are hidden an
        // empty list is published, but the cache is still kept for the switch.
        mapSearchViewModel.getPois()?.observe(viewLifecycleOwner) { pois ->
            poiFeaturesMap.clear()
            pois?.forEach { (poiId, poi) -> poiFeaturesMap[poiId] = mapManager.createPoiFeature(poi) }
            val features = ArrayList<Feature>()
            if (showPois) {
                features.addAll(poiFeaturesMap.values)
            }
            mapManager.addPoiSource(features)
        }

        // Geofence features are rebuilt, and then the selection marks are applied again before
        // publishing.
        mapSearchViewModel.getGeofences()?.observe(viewLifecycleOwner) { geofences ->
            polygonFeatures.clear()
            geofences?.values?.forEach { polygonFeatures.add(mapManager.createGeofenceFeature(it)) }
            updateSelectedPoiFeatures()
        }

        mapSearchViewModel.serviceProvider.get().appService?.locationsLiveData?.observe(viewLifecycleOwner) {
            refreshContacts()
        }

        mapSearchViewModel.serviceProvider.get().appService?.emergenciesLiveData?.observe(viewLifecycleOwner) {
            refreshContacts()
        }

        mapSearchViewModel.getGroups()?.observe(viewLifecycleOwner) { refreshContacts() }

        mapSearchViewModel.getAlerts()?.observe(viewLifecycleOwner) { refreshContacts() }

        // The show flags read from preferences here are the same values the layer switches start
        // from below.
        showUsers = preferencesHolder.prefs.getBoolean("SHOW_MAP_USERS", true)
        showCameras = preferencesHolder.prefs.getBoolean("SHOW_MAP_CAMERAS", true)
        showGeofences = preferencesHolder.prefs.getBoolean("SHOW_MAP_GEOFENCES", true)
        showPois = preferencesHolder.prefs.getBoolean("SHOW_MAP_POIS", true)

        // Layer, filter and location buttons and the POI edit controls are shown only inside
        // MainActivity away from the picker destination. On the picker destination openDialogIndex
        // becomes 4, so the picker opens in the restore step below.
        if (activity is MainActivity && findNavController().currentDestination?.id != R.id.select_location_map) {
            binding!!.layersButton.visibility = View.VISIBLE
            binding!!.contactsFilterButton.visibility = View.VISIBLE
            binding!!.myLocationButton.visibility = View.VISIBLE
            binding!!.FMMapSelectedPoiSheet.rightLeftArrowButton.visibility = View.VISIBLE
            binding!!.FMMapSelectedPoiSheet.editPoiButton.visibility = View.VISIBLE
            activity?.findViewById<View>(R.id.Ma_tool_bar_TB)?.visibility = View.VISIBLE
            activity?.findViewById<View>(R.id.Ma_ptt_bar_CL)?.visibility = View.VISIBLE
        } else {
            binding!!.layersButton.visibility = View.GONE
            binding!!.contactsFilterButton.visibility = View.GONE
            binding!!.myLocationButton.visibility = View.INVISIBLE
            binding!!.FMMapSelectedPoiSheet.rightLeftArrowButton.visibility = View.GONE
            binding!!.FMMapSelectedPoiSheet.editPoiButton.visibility = View.GONE
            val destination = findNavController().currentDestination
            if (destination != null && destination.id == R.id.select_location_map) {
                openDialogIndex = 4
            }
        }

        binding!!.floorPicker.setListener(this)
        binding!!.layersButton.setOnClickListener {
            showSheet(mLayersBottomSheetBehavior)
        }
        binding!!.myLocationButton.setOnClickListener {
            centerOnUserLocation()
        }
        binding!!.locationPickingCancelButton.setOnClickListener {
            hideMapControls()
        }
        binding!!.locationPickingSelectButton.setOnClickListener {
            // Returns the camera center, which lies under the hovering marker, together with the
            // address of the last search, which may be null.
            listener?.onLocationSelected(mapBoxMap.cameraState.center, selectedAddress)
        }
        binding!!.locationPickingShareButton.setOnClickListener {
            // Sharing takes the point under the marker, leaves picking mode and opens the address
            // sheet for that point.
            selectedAddressPoint = mapBoxMap.cameraState.center
            hideMapControls()
            showSelectedAddress()
        }
        // The empty listener takes the taps on the bar so they do not fall through to the map.
        binding!!.locationPickingBar.setOnClickListener { }
        binding!!.contactsFilterButton.setOnClickListener {
            // Toggles the adapter's GPS-only filter and relabels the button to match.
            contactsAdapter.showOnlyContactsWithGps = !contactsAdapter.showOnlyContactsWithGps
            binding!!.contactsFilterButton.text = if (contactsAdapter.showOnlyContactsWithGps) getString(R.string.maps_with_gps) else getString(R.string.show_all)
        }
        binding!!.FMMapLayersSheet.MLCameraSwitch.isChecked = preferencesHolder.prefs.getBoolean("SHOW_MAP_CAMERAS", true)
        // Each layer switch stores its new state in preferences and applies it at once: contact
        // switches rebuild the cache, and the POI and geofence switches republish their cached
        // features, which stay empty when the switch is off.
        binding!!.FMMapLayersSheet.MLCameraSwitch.setOnClickListener {
            showCameras = binding!!.FMMapLayersSheet.MLCameraSwitch.isChecked
            preferencesHolder.prefs.putBoolean("SHOW_MAP_CAMERAS", showCameras)
            refreshContacts()
        }
        binding!!.FMMapLayersSheet.MLUsersSwitch.isChecked = preferencesHolder.prefs.getBoolean("SHOW_MAP_USERS", true)
        binding!!.FMMapLayersSheet.MLUsersSwitch.setOnClickListener {
            showUsers = binding!!.FMMapLayersSheet.MLUsersSwitch.isChecked
            preferencesHolder.prefs.putBoolean("SHOW_MAP_USERS", showUsers)
            refreshContacts()
        }
        binding!!.FMMapLayersSheet.MLPoiSwitch.isChecked = preferencesHolder.prefs.getBoolean("SHOW_MAP_POIS", true)
        binding!!.FMMapLayersSheet.MLPoiSwitch.setOnClickListener {
            showPois = binding!!.FMMapLayersSheet.MLPoiSwitch.isChecked
            preferencesHolder.prefs.putBoolean("SHOW_MAP_POIS", showPois)
            val features = ArrayList<Feature>()
            if (showPois) {
                features.addAll(poiFeaturesMap.values)
            }
            mapManager.addPoiSource(features)
        }
        binding!!.FMMapLayersSheet.MLGeofenceSwitch.isChecked = preferencesHolder.prefs.getBoolean("SHOW_MAP_GEOFENCES", true)
        binding!!.FMMapLayersSheet.MLGeofenceSwitch.setOnClickListener {
            showGeofences = binding!!.FMMapLayersSheet.MLGeofenceSwitch.isChecked
            preferencesHolder.prefs.putBoolean("SHOW_MAP_GEOFENCES", showGeofences)
            val features = ArrayList<Feature>()
            if (showGeofences) {
                features.addAll(polygonFeatures)
            }
            mapManager.addGeofencesSource(features)
        }
        binding!!.FMMapSelectedLocationSheet.chatButton.setOnClickListener {
            mSelectedLocationSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            // Returns the address point and text to the host; the sheet is hidden first.
            listener?.onLocationSelected(selectedAddressPoint, selectedAddress)
        }
        binding!!.FMMapSelectedLocationSheet.geofenceButton.setOnClickListener {
            mSelectedLocationSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            // Passes the address as longitude, latitude under "poi_location", the key and order
            // that onCreate reads back into pendingPoiLocation.
            findNavController().navigate(R.id.create_poi_navigation,
                    bundleOf("poi_location" to doubleArrayOf(selectedAddressPoint.longitude(), selectedAddressPoint.latitude())))
        }
        binding!!.noGpsWarning.setOnClickListener {
            setNoGpsWarningVisible(false)
        }
        binding!!.contactsButton.setOnClickListener {
            // The contacts button works as a toggle: an expanded list is hidden, and anything else
            // goes through showSheet, so the other sheets close.
            if (BottomSheetBehavior.STATE_EXPANDED == mContactsBottomSheetBehavior.state) {
                mContactsBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            } else {
                showSheet(mContactsBottomSheetBehavior)
            }
        }

        mContactsBottomSheetBehavior = BottomSheetBehavior.from(binding!!.FMMapContactsListSheet.root)
        mContactsBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        // The fragment is passed as the contacts listener; the two boolean flags are passed as
        // they stand.
        contactsAdapter = ContactsAdapter(this, false, true, this)
        binding!!.FMMapContactsListSheet.contactsRecyclerView.adapter = contactsAdapter
        binding!!.FMMapContactsListSheet.contactsRecyclerView.layoutManager = LinearLayoutManager(context)
        mContactsBottomSheetBehavior.addBottomSheetCallback(
                object : BottomSheetBehavior.BottomSheetCallback() {
                    // Records index 1 (Contacts) when expanded, and resets it on hide only while 1
                    // is still recorded, so closing this sheet does not clear another sheet's
                    // index.
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                            openDialogIndex = 1
                        } else if (newState == BottomSheetBehavior.STATE_HIDDEN && openDialogIndex == 1) {
                            openDialogIndex = -1
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })

        mLayersBottomSheetBehavior = BottomSheetBehavior.from(binding!!.FMMapLayersSheet.root)
        mLayersBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        // The layer icons and switches take the theme primary color.
        binding!!.FMMapLayersSheet.MLCamera.setColorFilter(mapColors.getPrimaryColor(binding!!.FMMapLayersSheet.MLCamera.context))
        binding!!.FMMapLayersSheet.MLUsers.setColorFilter(mapColors.getPrimaryColor(binding!!.FMMapLayersSheet.MLUsers.context))
        binding!!.FMMapLayersSheet.MLGeofence.setColorFilter(mapColors.getPrimaryColor(binding!!.FMMapLayersSheet.MLGeofence.context))
        binding!!.FMMapLayersSheet.MLPoi.setColorFilter(mapColors.getPrimaryColor(binding!!.FMMapLayersSheet.MLPoi.context))
        ViewUtils.tintSwitch(requireContext(), binding!!.FMMapLayersSheet.MLUsersSwitch, mapColors)
        ViewUtils.tintSwitch(requireContext(), binding!!.FMMapLayersSheet.MLCameraSwitch, mapColors)
        ViewUtils.tintSwitch(requireContext(), binding!!.FMMapLayersSheet.MLPoiSwitch, mapColors)
        ViewUtils.tintSwitch(requireContext(), binding!!.FMMapLayersSheet.MLGeofenceSwitch, mapColors)

        // The saved name must be a MapStyleType constant, because valueOf throws for any other
        // string. "Vector" is used when nothing is stored.
        val savedMapStyleType = MapStyleType.valueOf(preferencesHolder.prefs.getString("key_pref_map_style_type", "Vector")!!)
        updateMapStyleButtons(savedMapStyleType == MapStyleType.Vector)

        // Picking a style stores it, updates the buttons and reloads the style without moving the
        // camera.
        binding!!.FMMapLayersSheet.MLVector.setOnClickListener {
            preferencesHolder.prefs.putString("key_pref_map_style_type", MapStyleType.Vector.name)
            updateMapStyleButtons(true)
            loadMapStyle(MapStyleType.Vector, false)
        }
        binding!!.FMMapLayersSheet.MLSatellite.setOnClickListener {
            preferencesHolder.prefs.putString("key_pref_map_style_type", MapStyleType.Satellite.name)
            updateMapStyleButtons(false)
            loadMapStyle(MapStyleType.Satellite, false)
        }

        mLayersBottomSheetBehavior.addBottomSheetCallback(
                object : BottomSheetBehavior.BottomSheetCallback() {
                    // Same index bookkeeping as the contacts sheet, using index 0 (Layers).
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                            openDialogIndex = 0
                        } else if (newState == BottomSheetBehavior.STATE_HIDDEN && openDialogIndex == 0) {
                            openDialogIndex = -1
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })

        mSelectedLocationSheetBehavior = BottomSheetBehavior.from(binding!!.FMMapSelectedLocationSheet.root)
        mSelectedLocationSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        // disabled if the Chat feature is not available
        if (sessionManager.getAccount()?.accountSettings?.isChat != true) {
            binding!!.FMMapSelectedLocationSheet.chatButton.isEnabled = false
        }
        // enabled only if the geofence feature is available
        if (sessionManager.getAccount()?.accountSettings?.isGeofencing != true) {
            binding!!.FMMapSelectedLocationSheet.geofenceButton.isEnabled = false
        } else {
            // With geofencing on, creating a geofence is still possible only inside MainActivity.
            binding!!.FMMapSelectedLocationSheet.geofenceButton.isEnabled = activity is MainActivity
        }

        context?.let { ctx ->
            val locationSheet = binding!!.FMMapSelectedLocationSheet
            locationSheet.chatButton.let {
                if (it.isEnabled) {
                    it.setTextColor(mapColors.getPrimaryColor(ctx))
                    // The chat button background must be a GradientDrawable for this cast. Its
                    // fill is cleared and only a 2 dp outline in the state color is drawn.
                    val shape = it.background as GradientDrawable
                    shape.setColor(Color.TRANSPARENT)
                    shape.setStroke(dpToPx(2), mapColors.getPrimaryColor(ctx))
                } else {
                    it.setTextColor(mapColors.getDisabledColor(ctx))
                    val shape = it.background as GradientDrawable
                    shape.setColor(Color.TRANSPARENT)
                    shape.setStroke(dpToPx(2), mapColors.getDisabledColor(ctx))
                }
            }

            locationSheet.geofenceButton.let { it2 ->
                if (it2.isEnabled) {
                    it2.setTextColor(mapColors.getOnPrimaryColor(ctx))
                    it2.backgroundTintList = ColorStateList.valueOf(mapColors.getPrimaryColor(ctx))
                } else {
                    // A disabled button keeps the on-primary text color at 35 % opacity: 0.35 ×
                    // 255 = 89.25, truncated to alpha 89.
                    it2.setTextColor(ColorUtils.setAlphaComponent(mapColors.getOnPrimaryColor(ctx), 0.35.times(255).toInt()))
                    it2.backgroundTintList = ColorStateList.valueOf(mapColors.getDisabledColor(ctx))
                }
            }
        }

        mSelectedLocationSheetBehavior.addBottomSheetCallback(
                object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Expanding the address sheet records index 3 and centers the camera on
                        // the address point at zoom 15.
                        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                            openDialogIndex = 3
                            mapManager.moveCamera(selectedAddressPoint, mapBoxMap, 15.0)
                        } else if (newState == BottomSheetBehavior.STATE_HIDDEN && openDialogIndex == 3) {
                            openDialogIndex = -1
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })

        mSelectedEntitySheetBehavior = BottomSheetBehavior.from(binding!!.FMMapSelectedPoiSheet.root)
        mSelectedEntitySheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        val poiSheet = binding!!.FMMapSelectedPoiSheet
        context?.let { ctx ->
            poiSheet.showMoreText.setTextColor(mapColors.getPrimaryColor(ctx))
            poiSheet.typeIcon.setColorFilter(mapColors.getPrimaryColor(ctx))
        }

        mSelectedEntitySheetBehavior.addBottomSheetCallback(
                object : BottomSheetBehavior.BottomSheetCallback() {
                    // Hiding the entity sheet clears both kinds of selection: the geofence
                    // highlight through selectedFeature and the POI marker through deselectPoi.
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                            openDialogIndex = 2
                        } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            if (openDialogIndex == 2) {
                                openDialogIndex = -1
                            }
                            if (selectedFeature != null) {
                                selectedFeature = null
                                updateSelectedPoiFeatures()
                            }
                            deselectPoi()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })

        // Results from the search screen come back through this back-stack entry. Each key is
        // removed once handled, so it is not applied again when the LiveData is observed again.
        val savedStateHandle = findNavController().currentBackStackEntry?.savedStateHandle
        savedStateHandle?.getLiveData<ArrayList<User?>>("MAP_SEARCH_RESULT_CONTACTS")?.observe(viewLifecycleOwner) { contacts: ArrayList<User?>? ->
            if (contacts != null) {
                // Search results replace the cached contacts and fill the list sheet. Null entries
                // go into the cache, but the list shows only the non-null contacts.
                setContacts(contacts)
                contactsAdapter.items = contacts.filterNotNull().map { ContactInfo(it) }
                savedStateHandle.remove<ArrayList<User?>>("MAP_SEARCH_RESULT_CONTACTS")
            }
        }
        savedStateHandle?.getLiveData<ArrayList<*>>("MAP_SEARCH_RESULT_LOCATION")?.observe(viewLifecycleOwner) { address: ArrayList<*>? ->
            if (address != null && address.size > 1) {
                // The list must hold the address text first and then a map with "longitude" and
                // "latitude" Double values. Other shapes fail the casts.
                selectedAddress = address[0] as String?
                val coordinates = address[1] as HashMap<*, *>
                selectedAddressPoint = Point.fromLngLat(
                        coordinates["longitude"] as Double,
                        coordinates["latitude"] as Double
                )
                mapManager.moveCamera(selectedAddressPoint, mapBoxMap, 15.0)
                showSelectedAddress()
                savedStateHandle.remove<ArrayList<*>>("MAP_SEARCH_RESULT_LOCATION")
            }
        }
        savedStateHandle?.getLiveData<String>("MAP_SEARCH_RESULT_ROLE_NAME")?.observe(viewLifecycleOwner) { roleName: String? ->
            if (!roleName.isNullOrBlank()) {
                binding!!.contactsFilterButton.text = roleName
                savedStateHandle.remove<String>("MAP_SEARCH_RESULT_ROLE_NAME")
            }
        }

        // Restores the dialog's content from the saved state: the contacts from idList, the POI
        // id, the address (reusing the saved center) or the picker. The Layers sheet needs no
        // content.
        if (openDialogIndex != -1) {
            when (Dialog.values()[openDialogIndex]) {
                Dialog.Layers -> {}
                Dialog.Contacts -> contactsAdapter.items = sessionManager.getContactsByIds(idList)?.filterNotNull()?.map { ContactInfo(it) }
                Dialog.SelectedPoi -> {
                    if (idList.isNotEmpty()) {
                        selectedPoiId = idList[0]
                    }
                }
                Dialog.SelectedLocation -> {
                    selectedAddressPoint = savedLocation ?: Point.fromLngLat(0.0, 0.0)
                    showSelectedAddress()
                }
                Dialog.LocationPicker -> {
                    showLocationPicker()
                }
            }
        }
        // Opens the sheet for the restored index. LocationPicker is a bar and not a sheet, so it,
        // like -1, maps to null and all sheets stay hidden.
        showSheet(
            if (openDialogIndex != -1) {
                when (Dialog.values()[openDialogIndex]) {
                    Dialog.Layers -> mLayersBottomSheetBehavior
                    Dialog.Contacts -> mContactsBottomSheetBehavior
                    Dialog.SelectedPoi -> mSelectedEntitySheetBehavior
                    Dialog.SelectedLocation -> mSelectedLocationSheetBehavior
                    else -> {
                        null
                    }
                }
            } else {
                null
            }
        )

        // Builds a marker image on demand the first time the style asks for an id it does not
        // have, then registers it under that same id so the layer can draw it.
        mapBoxMap.addOnStyleImageMissingListener { styleImageMissingEventData ->
            //add user icon if missing; the id is user_<presence>_<role color>_<presence status>
            if (styleImageMissingEventData.id.contains("user")) {
                val id = styleImageMissingEventData.id
                // Splitting on "_" gives the parts by position. For "user_A_#00FF00_B", presence
                // comes from "A", the role color is "#00FF00" and the presence status comes from
                // "B". Any part that is missing is treated as absent.
                val userInfo = id.split("_")

                val presence: PresenceType? =
                        if (userInfo.size > 1) PresenceType.fromString(userInfo[1]) else null
                val color = if (userInfo.size > 2) userInfo[2] else ""
                val presenceStatus: PresenceStatus? = if (userInfo.size > 3) {
                    PresenceStatus.getPresenceStatus(userInfo[3])
                } else null
                val context = context
                val bitmap: Bitmap? = run markerBitmap@{
                    // Without a known presence there is no image, and the style keeps asking for
                    // it.
                    if (presence == null) return@markerBitmap null
                    val markerView = LayoutInflater.from(context).inflate(R.layout.map_user_marker, null)
                            ?: return@markerBitmap null
                    markerView.findViewById<ImageView>(R.id.imageViewPresence)?.setImageResource(ViewUtils.getPresenceIcon(presence))
                    val roleColorView = markerView.findViewById<ImageView>(R.id.imageViewRoleColor)
                    if (roleColorView != null) {
                        try {
                            // An empty color hides the role dot. A color that Color.parseColor
                            // rejects cancels the whole image.
                            if (color.isNotEmpty()) {
                                roleColorView.setColorFilter(Color.parseColor(color))
                            } else {
                                roleColorView.visibility = View.GONE
                            }
                        } catch (e: IllegalArgumentException) {
                            return@markerBitmap null
                        }
                    }
                    val backgroundView = markerView.findViewById<ImageView>(R.id.imageView5)
                    if (backgroundView != null) {
                        val drawable = if (context != null) {
                            // Contacts in emergency status get the SOS circle; every other contact
                            // gets the normal circle.
                            val backgroundRes = if (presenceStatus == PresenceStatus.emergency)
                                R.drawable.circle_item_sos
                            else
                                R.drawable.circle_item_grid
                            ContextCompat.getDrawable(context, backgroundRes)
                        } else {
                            null
                        }
                        backgroundView.setImageDrawable(drawable)
                    }
                    mapManager.toBitmap(markerView)
                }

                if (bitmap != null) {
                    mapBoxMap.getStyle()?.addImage(id, bitmap)
                }
            }

            // POI: the id is poi_image_<symbol>...<color>, the parts are separated by "poi_image_"
            if (styleImageMissingEventData.id.contains("poi_image_") && styleImageMissingEventData.id.startsWith("poi_image_")) {
                val context = context
                val data = styleImageMissingEventData.id
                // A missing part, an unknown symbol or a color that cannot be parsed throws, and
                // then no image is added.
                try {
                    val iconId = data.split("poi_image_")[1]
                    val colorHex = data.split("poi_image_")[2]
                    val mapPoiMarkerBinding = MapPoiMarkerBinding.inflate(LayoutInflater.from(mapManager.context))
                    mapPoiMarkerBinding.poiIcon.setImageResource(
                            PoiSymbolIcons.icons[PoiExtendedData.PoiSymbol.valueOf(iconId).get()]!!.toInt())
                    // Without a color the icon uses the theme foreground color on a
                    // primary-colored background. With a color the icon takes that color on white.
                    if (colorHex.isBlank()) {
                        if (context != null) {
                            mapPoiMarkerBinding.poiIcon.setColorFilter(ContextCompat.getColor(context, R.color.foreground60))
                            mapPoiMarkerBinding.poiBackground.background.setTint(mapManager.colors.getPrimaryColor(context))
                        }
                    } else {
                        mapPoiMarkerBinding.poiIcon.setColorFilter(Color.parseColor(colorHex))
                        mapPoiMarkerBinding.poiBackground.background.setTint(Color.WHITE)
                    }
                    val bitmap = mapManager.toBitmap(mapPoiMarkerBinding.root)
                    mapManager.style?.addImage(data, bitmap)
                } catch (e: Exception) {
                    // the image is not added
                }
            }
        }
    }

    override fun onTalkEnded(channelId: String) {}

    override fun onTalkFailed(channelId: String) {}

    /**
     * Passes the contact's private name to the host, for example so it can be used as an address.
     */
    override fun onContactClicked(contact: ContactInfo) {
        listener?.onAddressSelected(contact.contactPrivateName)
    }

    override fun onPttCancelled() {}

    override fun onPttUnlocked() {}

    /**
     * Remembers the chosen floor for the active building; onMoveEnd reads it when the building
     * becomes active again.
     */
    override fun onFloorSelected(floorNumber: FloorItem?) {
        if (mapManager.indoorFloor != null && floorNumber != null) {
            mapManager.floorMap[mapManager.indoorFloor!!] = floorNumber.floor
        }
    }

    /**
     * Implemented by the host context. onLocationSelected receives the picked or searched point
     * with its address, which may be null.
     */
    interface MapLocationListener {
        fun onLocationSelected(point: Point, address: String?)

        fun onAddressSelected(contactPrivateName: String?)
    }

    /**
     * Implemented by the host context; it receives the POI ids that this fragment forwards.
     */
    interface PoiSelectionListener {
        fun onPoiSelected(item: String)

        fun onPoiDeselected(item: String)
    }

    /**
     * The order matters: each ordinal is the value that openDialogIndex stores, from Layers = 0 to
     * LocationPicker = 4.
     */
    enum class Dialog {
        Layers, Contacts, SelectedPoi, SelectedLocation, LocationPicker
    }

    companion object {
        /**
         * Equal to the ordinal of Dialog.Layers.
         */
        const val OPEN_LAYERS_SHEET_INDEX = 0
    }
}

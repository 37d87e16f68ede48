/*
 * Shows contacts, clusters, indoor building plans, the device's own position and a dropped pick
 * marker on a Mapbox map inside a fragment. Shared state comes from BaseMapFragment: the location
 * manager, settings, the indoor source tables, the selected floors and the visible building. Once
 * the MapView delivers the map in onMapReady, a style is loaded and one fixed set of sources,
 * layers and images is built on it; changeMapStyle rebuilds that set, because a new style starts
 * without any of it. Camera moves and the end of a drag feed checkVisibleBuilding, which picks the
 * single indoor building in view and reports it with its remembered floor; setFloorLevel then
 * swaps that building's source data. Taps are resolved by querying rendered features on the
 * contacts layer first, then on the cluster layer.
 */
package com.vellerex.italk.gui.fragments.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.DisplayAppManager;
import com.vellerex.italk.gui.models.MapCurrentPosition;
import com.vellerex.italk.utils.helpers.MapStyleType;
import com.vellerex.italk.gui.models.MapTrackingMode;
import com.vellerex.italk.gui.models.MapboxCurrentLocation;
import com.vellerex.italk.gui.views.adapters.mapsAdpter.IMapAdapter;
import com.vellerex.italk.gui.views.adapters.mapsAdpter.MapBoxAdapter;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;
import com.vellerex.italk.service.models.LanguageType;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.LocationComponentOptions;
import com.mapbox.mapboxsdk.location.OnCameraTrackingChangedListener;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.mapbox.mapboxsdk.utils.BitmapUtils;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.location.ExtendLocation;
import com.pelberen.sdk.models.location.IndoorMap;
import com.pelberen.sdk.models.location.LatLon;
import com.pelberen.sdk.models.location.MapImage;
import com.pelberen.sdk.models.location.MapVector;
import com.pelberen.sdk.models.location.Place;
import com.pelberen.sdk.models.presence.PresenceMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own map-ready, click, long-click, move and camera-tracking listener. The register
 * and unRegister methods add and remove it on the map, so each map listener is active only while
 * the base class has it registered.
 */
public class MapBoxFragment extends BaseMapFragment implements OnMapReadyCallback, MapboxMap.OnMapClickListener, MapboxMap.OnMoveListener, OnCameraTrackingChangedListener, MapboxMap.OnMapLongClickListener {

    public static final String LOG_TAG = "MapBoxFragment";

    /**
     * Holds the contacts feature collection and builds user icons on demand. It is given the map
     * in onMapReady and the clustered contacts source in createContactsLayer.
     */
    MapBoxAdapter mapBoxAdapter;

    MapView mapViewMapBox;

    /**
     * Passed to MapView.onCreate in afterViews; nothing in this class assigns it.
     */
    Bundle savedInstanceState;

    /**
     * Consulted by getStyleAddress to choose between the dark and light vector styles.
     */
    DisplayAppManager displayAppManager;

    /**
     * Zoom used by goToLocation when jumping to a single location; showMarkerOnLocation uses the
     * same value as a literal.
     */
    private final int FOCUS_CONTACT_ZOOM = 18;
    private final int MAP_CENTER_ZOOM = 15;

    /**
     * Ordering anchor for indoor plans: building line and raster layers are inserted below this
     * layer, so contacts draw over floor plans. Click handling also queries this layer first.
     */
    private final String CONTACTS_LAYER_ID = "contacts_layer";
    /**
     * Also the prefix of the count-label layer "cluster_layer_labels", which changeMapLanguage
     * skips through its startsWith test.
     */
    private final String CLUSTER_LAYER_ID = "cluster_layer";
    private static final String POPUP_LOCATION_LAYER_ID = "contacts_popup_location_layer_id";
    private final String DROPPED_MARKER_LAYER_ID = "DROPPED_MARKER_LAYER_ID";
    private final String LOCATION_MARKER_LAYER_ID = "location_marker_layer";
    /**
     * Shared by the contacts, tooltip, cluster and cluster-label layers, so this source must be in
     * the style before any of those layers is added.
     */
    private final String CONTACTS_SOURCE_ID = "contacts_source";
    private final String LOCATION_MARKER_SOURCE_ID = "ocation_marker_source";
    private final String DROPPED_MARKER_SOURCE_ID = "dropped-marker-source-id";
    /**
     * Fixed icons registered by initLayerIcons. Per-contact icons of the form
     * user_<presence>_<color> are not among them; they reach the style through the image-missing
     * listener set up in afterViews.
     */
    private final String USER_ONLINE_IMAGE_ID = "user_online";
    private final String USER_EMERGENCY_IMAGE_ID = "user_emergency";
    private final String USER_DND_IMAGE_ID = "user_dnd";
    private final String CAMERA_IMAGE_ID = "camera_id";
    private final String CLUSTER_IMAGE_ID = "cluster";
    /**
     * LOCATION_IMAGE_ID and LOCATION_MARKER_ID hold the same string, as do DROPPED_IMAGE_ID and
     * DROPPED_ICON_ID. Images are registered under the first of each pair and looked up by the
     * marker layers under the second, so changing one without the other leaves the marker without
     * its icon.
     */
    private final String LOCATION_IMAGE_ID = "location_marker";
    private final String DROPPED_IMAGE_ID = "dropped-icon";
    private final String LOCATION_MARKER_ID = "location_marker";
    private final String DROPPED_ICON_ID = "dropped-icon";
    private final String POP_UP_LOCATION_ICON_ID = "pop-up-location-icon-id";

    /**
     * Per-building ids are formed by appending the building id; for example, building 7 gives
     * "indoor-building-source-7". setFloorLevel compares its stored sources against these exact
     * strings. Vector and image plans of a building share the same source prefix.
     */
    private final String INDOOR_BUILDING_FILL_LAYER_ID_PREFIX = "indoor_building_fill_layer-";
    private final String INDOOR_BUILDING_LINE_LAYER_ID_PREFIX = "indoor_building_line_layer-";
    private final String INDOOR_BUILDING_SOURCE_ID_PREFIX = "indoor-building-source-";
    private final String INDOOR_BUILDING_IMAGE_LAYER_ID_PREFIX = "indoor_building_image_layer-";
    private final String INDOOR_BUILDING_POI_SOURCE_ID_PREFIX = "indoor_building_poi_source-";
    private final String INDOOR_BUILDING_POI_LAYER_ID_PREFIX = "indoor_building_poi_layer-";

    /**
     * Below this zoom, checkVisibleBuilding clears the visible building. The value sits 0.5 above
     * zoom 17, where the vector plan layers reach full opacity.
     */
    private final float BUILDING_CONTROL_ZOOM_LEVEL = 17.5f;

    private MapboxMap mapboxMap;
    private LocationComponent locationComponent;
    /**
     * Location engine the component had right after activation. updateSelfLocation restores it
     * when the position is no longer indoor.
     */
    private LocationEngine gpsLocationEngine;

    /**
     * Set by goToLocation and cleared in onStop. While it is true, setTrackingMode keeps the
     * current zoom instead of resetting it to 15.
     */
    private boolean focusedOnLocation;

    /**
     * Last dropped pick location, kept so that changeMapStyle can redraw it on the new style. It
     * is cleared when the picker or the place marker is hidden.
     */
    private Point droppedPoint = null;

    /**
     * Registers the access token with the Mapbox singleton, which the SDK needs before a MapView
     * is created. Any exception is only logged, so a failed setup shows up later as a map that
     * does not load.
     */
    protected void afterInject() {

        // Mapbox access token is configured here.
        try {
            Mapbox.getInstance(getContext(), getString(R.string.mapbox_access_token));
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.toString());
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The view is looked up before super.onViewCreated runs, so the field is already set while
        // the base class handles the view.
        mapViewMapBox = view.findViewById(R.id.mapViewMapBox);

        super.onViewCreated(view, savedInstanceState);

        // Mapbox requires MapView.onCreate before getMapAsync; the map then arrives asynchronously
        // in onMapReady.
        mapViewMapBox.onCreate(savedInstanceState);
        mapViewMapBox.getMapAsync(this);
    }

    public void afterViews() {
        if (mapViewMapBox == null)
            return;

        mapViewMapBox.onCreate(savedInstanceState);

        // Contact icon names come from the contacts layer expression and are not preloaded. For a
        // missing id that contains "user", the cluster drawable is first registered under that id
        // so the symbol has an image, then createUserImage is called with the same id. Ids without
        // "user" are ignored, as are all requests while the adapter is null.
        mapViewMapBox.addOnStyleImageMissingListener(id -> {
            if (mapBoxAdapter == null) {
                return;
            }
            if (!id.contains("user")) {
                return;
            }
            if (mapboxMap.getStyle() != null && getContext() != null) {
                Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.map_cluster);
                Bitmap b = BitmapUtils.getBitmapFromDrawable(d);
                if (b != null) {
                    mapboxMap.getStyle().addImage(id, b);
                }
            }
            //create user Online dynamically on the fly
            mapBoxAdapter.createUserImage(id);
        });
    }

    @Override
    public void onStart() {
        // Each lifecycle callback is forwarded to the MapView, as Mapbox requires. The null checks
        // cover callbacks that arrive before onViewCreated has found the view.
        super.onStart();
        if (mapViewMapBox != null)
            mapViewMapBox.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapViewMapBox != null)
            mapViewMapBox.onResume();

        // Glide requests for indoor floor images are paused in onPause and resumed here.
        Glide.with(this).resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Glide.with(this).pauseAllRequests();

            if (mapViewMapBox != null)
                mapViewMapBox.onPause();
        }
        catch (Exception ex)
        {
            // Exceptions from pausing Glide or the MapView are logged and not rethrown, so the
            // fragment's pause still completes.
            Log.e(TAG,ex.toString());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Dropping the focus flag lets the next setTrackingMode reset the zoom to 15 again.
            focusedOnLocation = false;

            if (mapViewMapBox != null)
                mapViewMapBox.onStop();
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapViewMapBox != null)
            mapViewMapBox.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mapViewMapBox == null)
            return;

        mapViewMapBox.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapViewMapBox.onLowMemory();
    }

    /**
     * Copies the current camera's target, zoom, bearing and tilt into the location manager. It
     * also sets the flag that setMapLastPosition checks before restoring. Does nothing before
     * onMapReady has stored the map.
     */
    @Override
    protected void saveMapState() {

        if(mapboxMap == null)
            return;

        MapboxCurrentLocation mapLastPosition = new MapboxCurrentLocation();
        mapLastPosition.setLatitude(mapboxMap.getCameraPosition().target.getLatitude());
        mapLastPosition.setLongitude(mapboxMap.getCameraPosition().target.getLongitude());
        mapLastPosition.setZoom(mapboxMap.getCameraPosition().zoom);
        mapLastPosition.setBearing(mapboxMap.getCameraPosition().bearing);
        mapLastPosition.setTilt(mapboxMap.getCameraPosition().tilt);

        locationManager.setMapLastPosition(mapLastPosition);
        locationManager.setInitializeLastPosition(true);
    }

    @Override
    protected void registerMapsClickListeners() {
        // All register and unRegister helpers are no-ops until onMapReady has stored the map.
        if (mapboxMap != null)
            mapboxMap.addOnMapClickListener(this);
    }
    @Override
    protected void registerMapsLongClickListeners() {
        if (mapboxMap != null)
            mapboxMap.addOnMapLongClickListener(this);
    }
    @Override
    protected void unRegisterMapsClickListeners() {
        if (mapboxMap != null)
            mapboxMap.removeOnMapClickListener(this);
    }
    @Override
    protected void registerMapsDragListener() {
        if (mapboxMap != null)
            mapboxMap.addOnMoveListener(this);
    }
    @Override
    protected void unRegisterMapsDragListener() {
        if (mapboxMap != null)
            mapboxMap.removeOnMoveListener(this);
    }

    @Override
    protected IMapAdapter getMapAdapter() {
        return mapBoxAdapter;
    }

    @Override
    protected void initializeMap() {

    }

    /**
     * Jumps the camera without animation to the location at zoom 18. It then re-evaluates the
     * visible building once the move finishes. A null location changes nothing.
     */
    @Override
    protected void goToLocation(ExtendLocation location) {

        if (location == null)
            return;

        CameraPosition position = new CameraPosition.Builder()
                .target(new LatLng(location.getLatitude(), location.getLongitude()))
                .zoom(FOCUS_CONTACT_ZOOM)
                .build();


        // The focus flag is set even when the map is not ready yet, so a later setTrackingMode
        // still keeps its zoom.
        focusedOnLocation = true;
        if(mapboxMap != null)
            mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position), new MapboxMap.CancelableCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onFinish() {
                    checkVisibleBuilding();
                }
            });
    }

    /**
     * Indoor positions come from outside the GPS engine, so the engine is detached first;
     * otherwise its next fix would replace the forced indoor location. A null or outdoor location
     * restores the engine saved in enableLocationComponent. An indoor fix that carries a floor
     * also switches the visible building's plan to that floor through setFloorLevel.
     */
    @Override
    public void updateSelfLocation(ExtendLocation extendLocation) {

        if(locationComponent == null)
            return;

        if(extendLocation != null && extendLocation.isIndoor())
        {
            locationComponent.setLocationEngine(null);

            locationComponent.forceLocationUpdate(extendLocation);

            if(extendLocation.getFloor() != null)
                setFloorLevel(extendLocation.getFloor());
        }
        else
            locationComponent.setLocationEngine(gpsLocationEngine);
    }

    @Override
    public void setTrackingMode(MapTrackingMode trackingMode) {
        if (mapboxMap == null)
            return;

        switch (trackingMode) {
            case Compass:


                // Compass: unless a location has been focused, the camera zooms to 15 and
                // buildings are checked when the move ends. The camera then follows the user in
                // compass render mode, or in NORMAL mode when no self location is shown. The
                // center button is hidden because the map is now centered.
                if (!focusedOnLocation) {
                    CameraPosition position = new CameraPosition.Builder()
                            .zoom(15) // Sets the zoom
                            .build(); // Creates a CameraPosition from the builder

                    mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position), new MapboxMap.CancelableCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onFinish() {
                            checkVisibleBuilding();
                        }
                    });
                }

                if (locationComponent != null) {
                    locationComponent.setCameraMode(CameraMode.TRACKING);
                    locationComponent.setRenderMode(noSelfLocationMode ? RenderMode.NORMAL : RenderMode.COMPASS);
                    hideCenterButton();
                }
                break;
            case Driving: {

                // Driving changes the zoom to 15 without a completion callback and follows with
                // the GPS camera and render modes. If the tracking listener then reports
                // TRACKING_GPS, onCameraTrackingChanged treats the map as not centered.
                if (!focusedOnLocation) {
                    CameraPosition position = new CameraPosition.Builder()
                            .zoom(15) // Sets the zoom
                            .build(); // Creates a CameraPosition from the builder

                    mapboxMap.setCameraPosition(position);
                }

                if (locationComponent != null) {
                    locationComponent.setCameraMode(CameraMode.TRACKING_GPS);
                    locationComponent.setRenderMode(RenderMode.GPS);
                }
                break;
            }
            default:
                break;
        }

        // Runs for every mode, unrecognised ones included, so buildings are also checked after the
        // Driving zoom change that has no callback.
        checkVisibleBuilding();
    }

    /**
     * Rewrites the text field of every style layer to read the chosen language property. For
     * example, French sets each layer's text field to "{name_fr} ". Hebrew uses the plain name
     * property, and any unlisted language falls back to name_en.
     */
    @Override
    public void changeMapLanguage(LanguageType languageType) {
        if(mapboxMap == null)
            return;

        String languageCode = "name_en";

        switch (languageType)
        {
            default:
                languageCode = "name_en";
                break;
            case Hebrew:
                languageCode = "name";
                break;
            case French:
                languageCode = "name_fr";
                break;
            case German:
                languageCode = "name_de";
                break;
            case Japanese:
                languageCode = "name_ja";
                break;
            case Portuguese:
                languageCode = "name_pt";
                break;
        }

        if(mapboxMap.getStyle() == null)
            return;

        List<Layer> layers = mapboxMap.getStyle().getLayers();
        for (int i = 0; i < layers.size(); i ++)
        {
            Layer layer = layers.get(i);

            // Contact, tooltip, cluster and indoor POI layers show their own feature fields and
            // must keep them. The prefix test also skips the "_labels" cluster layer. Every other
            // layer in the style gets the language field.
            if(layer == null
                    || layer.getId().equals(CONTACTS_LAYER_ID) || layer.getId().equals(POPUP_LOCATION_LAYER_ID) ||
                        layer.getId().startsWith(CLUSTER_LAYER_ID) ||
                        layer.getId().startsWith(INDOOR_BUILDING_POI_LAYER_ID_PREFIX))
                continue;

           layer.setProperties(PropertyFactory.textField(String.format("{%s} ", languageCode)));
        }

    }

    /**
     * With value true, the marker is placed at the last self center location when one is known and
     * drawn in NORMAL mode, without a bearing. False switches back to COMPASS.
     * enableLocationComponent calls this with noSelfLocationMode.
     */
    @Override
    public void showNoGpsLocation(Boolean value) {
        if(locationComponent == null)
            return;

        if (value)
        {
            Location lastSelfCenterLocation = getLastSelfCenterLocation();
            if (lastSelfCenterLocation != null) {
                locationComponent.forceLocationUpdate(lastSelfCenterLocation);
            }
            locationComponent.setRenderMode(RenderMode.NORMAL);
        }
        else
            locationComponent.setRenderMode(RenderMode.COMPASS);
    }

    /**
     * Frames all points with the given pixel padding. The arguments are reordered because
     * newLatLngBounds takes left, top, right, bottom. An empty list leaves the camera unchanged.
     */
    @Override
    public void fitZoomToMarkers(ArrayList<LatLng> points, int bottom, int top, int left, int right) {

        if(points.size() > 0)
        {
            LatLngBounds latLngBounds = new LatLngBounds.Builder()
                    .includes(points)
                    .build();
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, left, top, right, bottom));
        }
    }

    @Override
    public void changeMapStyle(MapStyleType mapStyleType) {
        // Waits for the current style through getStyle, then loads the new style URL. A new style
        // carries none of the custom sources, layers or images, so the callback rebuilds all of
        // them. The adapter's requested image ids are cleared first so user icons can be requested
        // again on the new style. The contacts source is created first because later layers name
        // it, and the dropped-marker source must exist before its layer.
        mapboxMap.getStyle(style -> mapboxMap.setStyle(getStyleAddress(mapStyleType), style1 -> {

            // Without this reset the adapter would keep the ids it requested for the old style.
            mapBoxAdapter.clearRequestImageIds();

            createContactsLayer(style1);
            createToolTipLayer(style1);
            createClusterLayer(style1);
            createBuildingLayers(style1);
            createLocationMarkerLayer(style1);
            createDroppedMarkerSource(style1);
            enableLocationComponent(style1);
            initLayerIcons(style1);
            initDroppedMarkerLayer(style1);

            //Add drop point if exists
            if (droppedPoint != null)
                showDroppedLocation(style1, droppedPoint);
        }));

    }

    @Override
    public void showViewPicker(boolean show) {
        if( mapboxMap == null || mapViewMapBox == null || mapboxMap.getStyle() == null)
            return;

        if (show) {
            // A View can have only one parent, so the hovering marker is detached from any
            // previous parent before it is added over the map.
            if (locationPickingHoveringMarker != null) {
                if (locationPickingHoveringMarker.getParent() != null) {
                    ((ViewGroup) locationPickingHoveringMarker.getParent()).removeView(locationPickingHoveringMarker);
                }
                mapViewMapBox.addView(locationPickingHoveringMarker);
            }
            // Makes sure the dropped-marker layer exists; it stays hidden until a location is
            // dropped.
            initDroppedMarkerLayer(mapboxMap.getStyle());
        } else {
            // Hiding clears the stored point and removes the layer. The dropped-marker source
            // stays in the style, and initDroppedMarkerLayer re-creates the layer on the next
            // show.
            droppedPoint = null;
            //remove view center marker
            if (locationPickingHoveringMarker != null)
                mapViewMapBox.removeView(locationPickingHoveringMarker);
            removeDroppedMarker(mapboxMap.getStyle());
        }
    }

    /**
     * Drops the pick marker at the map center, where the hovering marker sits. It acts only while
     * that marker is visible and then hides it, so a second call does nothing until the marker is
     * shown again.
     */
    @Override
    public void onDroppedLocation() {

        if(locationPickingHoveringMarker == null || mapboxMap == null || mapboxMap.getStyle() == null)
            return;

        if(locationPickingHoveringMarker.getVisibility() != View.VISIBLE)
            return;

        //Remove UI hovering mark
        LatLng centerMapPosition = mapboxMap.getCameraPosition().target;
        if (centerMapPosition == null) {
            return;
        }
        locationPickingHoveringMarker.setVisibility(View.INVISIBLE);

        // Longitude comes first here, matching droppedLocation's parameter order.
        droppedLocation(centerMapPosition.getLongitude(), centerMapPosition.getLatitude());
    }

    @Override
    public void onDroppedLocation(double longitude, double latitude) {
        droppedLocation(longitude, latitude);
    }

    /**
     * Switches the visible building to another floor by replacing data in the sources already
     * created for it. Nothing happens unless a building is visible, both source tables exist and
     * loadBuildingIndoorMap finds a map for that floor.
     */
    @Override
    public void setFloorLevel(int floorLevel) {
        if (visibleBuildingId != null && indoorBuildingJsonSourceTable != null && indoorBuildingImageSourceTable!= null) {

            IndoorMap indoorMap = loadBuildingIndoorMap(visibleBuildingId, floorLevel);
            if (indoorMap == null)
                return;

            // The floor is recorded before the source checks, so checkVisibleBuilding reports it
            // later even if the update below is skipped.
            selectedFloorBuilding.put(visibleBuildingId, floorLevel);

            if (indoorMap instanceof MapVector) {

                GeoJsonSource indoorBuildingJsonSource = indoorBuildingJsonSourceTable.get(visibleBuildingId);

                // The stored source must still carry this building's id string, or the update is
                // skipped. This return also skips the POI update further down.
                if (indoorBuildingJsonSource == null || !TextUtils.equals(indoorBuildingJsonSource.getId(), INDOOR_BUILDING_SOURCE_ID_PREFIX + visibleBuildingId))
                    return;

                indoorBuildingJsonSource.setGeoJson(((MapVector) indoorMap).getMapData());
            } else if (indoorMap instanceof MapImage) {
                ImageSource indoorBuildingImageSource = indoorBuildingImageSourceTable.get(visibleBuildingId);
                if (indoorBuildingImageSource == null || !TextUtils.equals(indoorBuildingImageSource.getId(), INDOOR_BUILDING_SOURCE_ID_PREFIX + visibleBuildingId))
                    return;

                List<LatLon> coordinates = ((MapImage) indoorMap).getCoordinates();
                // The quad needs four corners; with fewer, the image is left as it was.
                if(coordinates == null || coordinates.size() < 4)
                    return;

                LatLngQuad latLngQuad = new LatLngQuad(
                        new LatLng(coordinates.get(0).getLatitude(), coordinates.get(0).getLongitude()),
                        new LatLng(coordinates.get(1).getLatitude(), coordinates.get(1).getLongitude()),
                        new LatLng(coordinates.get(2).getLatitude(), coordinates.get(2).getLongitude()),
                        new LatLng(coordinates.get(3).getLatitude(), coordinates.get(3).getLongitude())
                );

                // The bitmap loads asynchronously. The image and its corners are set together once
                // it is ready, so the raster shows the previous floor until then.
                Glide.with(this)
                        .asBitmap()
                        .load(((MapImage) indoorMap).getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                indoorBuildingImageSource.setImage(resource);
                                indoorBuildingImageSource.setCoordinates(latLngQuad);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }

            // POI labels are replaced only when a POI source already exists for the building. A
            // building created without POIs gets none here.
            if(!TextUtils.isEmpty(indoorMap.getPoi())) {
                GeoJsonSource indoorBuildingPoiSource = indoorBuildingPoiSourceTable.get(visibleBuildingId);
                if (indoorBuildingPoiSource != null && TextUtils.equals(indoorBuildingPoiSource.getId(), INDOOR_BUILDING_POI_SOURCE_ID_PREFIX + visibleBuildingId)) {
                    indoorBuildingPoiSource.setGeoJson(indoorMap.getPoi());
                }
            }
        }
    }

    @Override
    public void removeSelectedBuilding(Integer buildingId) {
        // Remove the building layers and sources
        if(mapboxMap != null)
            removeBuildingLayers(mapboxMap.getStyle(), buildingId);
    }

    /**
     * A non-null place turns on picking mode, drops the marker on the place and jumps the camera
     * there at zoom 18. Null clears the marker the same way as showViewPicker(false).
     */
    @Override
    public void showMarkerOnLocation(Place place) {
        if(mapboxMap == null || mapViewMapBox == null || mapboxMap.getStyle() == null)
            return;

        if(place != null) {
            isLocationPickingMode = true;
            droppedLocation(place.getLat().getLongitude(), place.getLat().getLatitude());

            LatLng position = new LatLng(place.getLat().getLatitude(), place.getLat().getLongitude());
            mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(position).zoom(18.0).build()));
        }
        else {
            droppedPoint = null;
            // remove view center marker
            if (locationPickingHoveringMarker != null)
                mapViewMapBox.removeView(locationPickingHoveringMarker);
            removeDroppedMarker(mapboxMap.getStyle());
        }
    }

    @Override
    public void onMapReady(@NonNull MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        // When the fragment is not visible, the map is stored but mapReady stays unset and no
        // style is loaded here.
        if (!isVisible())
            return;

        OfflineManager.FileSourceCallback fileSourceCallback = new OfflineManager.FileSourceCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(@NonNull String message) {
                Logger.error("MapboxFragment", "OffflineManager error: " + message);
            }
        };

        // Set before the style loads, so it means the map object exists, not that the layers are
        // built.
        mapReady = true;

        mapBoxAdapter.initialize(mapboxMap);

        // An empty stored style name means Vector. Any other value must match a MapStyleType
        // constant, because valueOf throws on unknown names.
        String mapStyleType = settingsManager.getMapStyleType();
        mapboxMap.setStyle(getStyleAddress(TextUtils.isEmpty(mapStyleType) ? MapStyleType.Vector : MapStyleType.valueOf(mapStyleType)), style -> {

            // Same construction as in changeMapStyle. Here the start point is chosen before
            // enableLocationComponent, which may switch to a tracking mode when center mode is on
            // and no contact is focused.
            createContactsLayer(style);
            createToolTipLayer(style);
            createClusterLayer(style);
            createBuildingLayers(style);
            createLocationMarkerLayer(style);
            createDroppedMarkerSource(style);
            initLayerIcons(style);
            initDroppedMarkerLayer(style);

            initializeMapStartPoint();

            enableLocationComponent(style);

            afterMapReady();
        });
    }

    protected void initializeMapStartPoint() {
        // A focused contact takes priority. If centering on it fails, the saved camera is restored
        // unless center mode is on. The center button is shown whenever the map is not in center
        // mode, including after a contact focus.
        if (!centerMapToContact(focusContactId)) {
            if (!locationManager.isCenterMode()) {
                setMapLastPosition();
            }
        }
        if (!locationManager.isCenterMode()) {
            showCenterButton();
        }
    }

    @Override
    protected void setMapLastPosition() {
        // Restores the camera saved by saveMapState only when center mode is off and a position
        // was saved. A null stored position changes nothing.
        if (!locationManager.isCenterMode() && locationManager.isInitializeLastPosition()) {

            MapCurrentPosition mapLastPosition = locationManager.getMapLastPosition();
            if (mapLastPosition == null)
                return;

            CameraPosition mapLastCameraPosition = null;

            // Mapbox positions also carry bearing and tilt.
            if(mapLastPosition instanceof MapboxCurrentLocation)
                mapLastCameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(mapLastPosition.getLatitude(), mapLastPosition.getLongitude()))
                        .zoom(mapLastPosition.getZoom())
                        .bearing(((MapboxCurrentLocation)mapLastPosition).getBearing())
                        .tilt(((MapboxCurrentLocation)mapLastPosition).getTilt())
                        .build();
            else
                mapLastCameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(mapLastPosition.getLatitude(), mapLastPosition.getLongitude()))
                    .zoom(mapLastPosition.getZoom())
                    .build();
            mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(mapLastCameraPosition), new MapboxMap.CancelableCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onFinish() {
                    checkVisibleBuilding();
                }
            });

            // A restored position is off the user's location, so the button to re-center is
            // offered.
            showCenterButton();
        }
    }

    @SuppressWarnings({"MissingPermission"})
    private void enableLocationComponent(@NonNull Style loadedMapStyle) {
        if (loadedMapStyle == null || getContext() == null) {
            return;
        }
        // Get an instance of the component
        this.locationComponent = mapboxMap.getLocationComponent();

        // The ARGB primary color is turned into hex text and parsed back; for example, 0xFF3F51B5
        // gives "#ff3f51b5". That one color tints the accuracy circle, the bearing and the
        // foreground.
        String color = Integer.toHexString(ThemeColorsHelper.getPrimaryColor(getContext()));
        int parseColor = Color.parseColor("#" + color);
        LocationComponentOptions customLocationComponentOptions = LocationComponentOptions.builder(getContext())
                .accuracyColor(parseColor)
                .backgroundStaleTintColor(Color.WHITE)
                .bearingTintColor(parseColor)
                .foregroundStaleTintColor(parseColor)
                .foregroundTintColor(parseColor)
                .build();

        locationComponent = mapboxMap.getLocationComponent();

        // Activate with a built LocationComponentActivationOptions object
        locationComponent.activateLocationComponent(LocationComponentActivationOptions.builder(getContext(), loadedMapStyle)
                .locationComponentOptions(customLocationComponentOptions).build());

        // The marker is enabled only when both fine and coarse location permission are granted;
        // without them, the component is activated but stays hidden.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Enable to make component visible
            locationComponent.setLocationComponentEnabled(true);
        }

        // Tracking starts only in center mode with no contact being focused, so the camera is not
        // pulled away from a focused contact to the user.
        if (locationManager.isCenterMode() && focusContactId == null) {
            setTrackingMode(locationManager.getMapTrackingMode());
        }

        // Removing before adding keeps a single registration when a style change runs this method
        // again.
        locationComponent.removeOnCameraTrackingChangedListener(this);
        locationComponent.addOnCameraTrackingChangedListener(this);

        // get last gps location service
        this.gpsLocationEngine = locationComponent.getLocationEngine();

        // Applies the no-self-location render mode after the GPS engine has been captured for
        // updateSelfLocation to restore.
        showNoGpsLocation(noSelfLocationMode);
    }

    /**
     * Registers the fixed bitmaps under the ids the layers ask for. A drawable that yields no
     * bitmap is skipped, and only ids containing "user" are later supplied by the image-missing
     * listener.
     */
    private void initLayerIcons(Style loadedMapStyle) {
        if (getContext() == null) {
            return;
        }

        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.map_video_camera);
        Bitmap b = BitmapUtils.getBitmapFromDrawable(d);
        if (b != null) {
            loadedMapStyle.addImage(CAMERA_IMAGE_ID, b);
        }

        d = ContextCompat.getDrawable(getContext(), R.drawable.map_user_online);
        b = BitmapUtils.getBitmapFromDrawable(d);
        if (b != null) {
            loadedMapStyle.addImage(USER_ONLINE_IMAGE_ID, b);
        }

        d = ContextCompat.getDrawable(getContext(), R.drawable.map_user_sos);
        b = BitmapUtils.getBitmapFromDrawable(d);
        if (b != null) {
            loadedMapStyle.addImage(USER_EMERGENCY_IMAGE_ID, b);
        }

        d = ContextCompat.getDrawable(getContext(), R.drawable.map_cluster);
        b = BitmapUtils.getBitmapFromDrawable(d);
        if (b != null) {
            loadedMapStyle.addImage(CLUSTER_IMAGE_ID, b);
        }

        d = ContextCompat.getDrawable(getContext(), R.drawable.map_user_dnd);
        b = BitmapUtils.getBitmapFromDrawable(d);
        if (b != null) {
            loadedMapStyle.addImage(USER_DND_IMAGE_ID, b);
        }

        d = ContextCompat.getDrawable(getContext(), R.drawable.map_blue_location_marke);
        b = BitmapUtils.getBitmapFromDrawable(d);
        if (b != null) {
            // The same blue marker bitmap serves both the location marker and the dropped pick
            // marker.
            loadedMapStyle.addImage(LOCATION_IMAGE_ID, b);
            loadedMapStyle.addImage(DROPPED_IMAGE_ID, b);
        }

        d = ContextCompat.getDrawable(getContext(), R.drawable.rectangle_popup);
        b = BitmapUtils.getBitmapFromDrawable(d);
        if(b != null)
        {
            loadedMapStyle.addImage(POP_UP_LOCATION_ICON_ID, b);
        }
    }

    /**
     * The adapter fills the list with the contact ids it finds in a cluster feature; the list
     * stays empty if it adds none.
     */
    private ArrayList<String> getContactsFromFeature(Feature feature) {

        ArrayList<String> features = new ArrayList<>();

        mapBoxAdapter.getContactsFromFeature(feature, features);

        return features;
    }

    private void createContactsLayer(Style loadedMapStyle) {
        // Add the symbol layer to the map
        Expression emergencyAccumulatedCount =
                Expression.accumulated();

        // Reduce step for clusters: each cluster's emergency count is the running sum plus the
        // child's value.
        Expression emergencyAccumulatedCountExpression = Expression.sum(emergencyAccumulatedCount, Expression.get("emergency-cluster-field"));

        // Map step: each contact contributes 1 when its presence mode is emergency, and 0
        // otherwise. For example, a cluster of three contacts with one in emergency gets
        // emergency-cluster-field 1.
        Expression switchEmergencyCase = Expression.literal(0);
        switchEmergencyCase = Expression.switchCase(Expression.eq(Expression.get("presence-mode-field"), PresenceMode.emergency.toString()),
                Expression.literal(1), switchEmergencyCase);

        // The same pattern counts the contacts that pass the indoor visibility filter; a cluster
        // of four where two pass gets 2.
        Expression visibilityCount = Expression.sum(
                Expression.accumulated(),
                Expression.get("visibility-in-cluster-by-filter-field"));

        Expression switchVisibilityCase = Expression.switchCase(
                filterByIndoorLocation(),
                Expression.literal(1),
                Expression.literal(0)
        );

        // Points within 25 pixels are grouped up to zoom 18, and both cluster fields are computed
        // for each cluster from these map and reduce expressions.
        FeatureCollection featuresCollection = mapBoxAdapter.getFeaturesCollection();

        // Add a new source to hold the symbols and enable clustering
        GeoJsonSource geoJsonSource = new GeoJsonSource(CONTACTS_SOURCE_ID,
                featuresCollection,
                new GeoJsonOptions()
                        .withCluster(true)
                        .withClusterMaxZoom(18)
                        .withClusterRadius(25)
                        .withClusterProperty("emergency-cluster-field",
                                emergencyAccumulatedCountExpression,
                                switchEmergencyCase)
                        .withClusterProperty("visibility-in-cluster-by-filter-field",
                                visibilityCount,
                                switchVisibilityCase)
        );

        mapBoxAdapter.setGeoJsonSource(geoJsonSource);
        // The source goes to the adapter and to the style; it must be added before the layers that
        // name CONTACTS_SOURCE_ID.
        loadedMapStyle.addSource(geoJsonSource);

        // Camera icon for cameras, otherwise "user_<presence>_<color>"
        Expression iconImagePName = Expression.switchCase(Expression.eq(Expression.get("is-camera-field"), true),
                Expression.literal(CAMERA_IMAGE_ID),
                Expression.concat(Expression.literal("user"), Expression.literal("_"),
                        Expression.get("presence-mode-field"),
                        Expression.literal("_"),
                        Expression.get("color-field"))
        );

        // Selected contacts are drawn 1.2 times larger. Overlap and placement checks are off, so
        // nearby contacts are not dropped by collision.
        SymbolLayer symbolLayer = new SymbolLayer(CONTACTS_LAYER_ID, CONTACTS_SOURCE_ID);
        symbolLayer.withProperties(
                PropertyFactory.iconImage(iconImagePName),
                PropertyFactory.iconSize(
                        Expression.switchCase(
                                Expression.eq(Expression.get("selected-field"), true),
                                Expression.literal(1.2),
                                Expression.literal(1))),
                PropertyFactory.textOffset(new Float[]{0f, -0.3f}),
                PropertyFactory.textField(String.format("{%s}", "text-field")),
                PropertyFactory.textColor(Color.parseColor(getString(R.color.wb_bg_dark))),
                PropertyFactory.textAllowOverlap(true),
                PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.iconIgnorePlacement(true),
                PropertyFactory.textSize(12f)
        );

        // Shows only features that have a contact id and whose indoor visibility flag is true.
        symbolLayer.withFilter(filterByIndoorLocation());

        // Placed below the location component's accuracy layer, so the user's own marker draws
        // over contacts.
        loadedMapStyle.addLayerBelow(symbolLayer, "mapbox-location-accuracy-layer");
    }

    private void createClusterLayer(Style loadedMapStyle) {
        // Any emergency member switches the cluster icon from the cluster image to the emergency
        // image.
        Expression iconImagePName = Expression.switchCase(Expression.eq(Expression.get("emergency-cluster-field"), 0),
                Expression.literal(CLUSTER_IMAGE_ID),
                Expression.literal(USER_EMERGENCY_IMAGE_ID)
        );

        SymbolLayer symbolLayer = new SymbolLayer(CLUSTER_LAYER_ID, CONTACTS_SOURCE_ID);
        symbolLayer.setProperties(
                        PropertyFactory.iconImage(iconImagePName),
                        PropertyFactory.textOffset(new Float[]{0f, -0.3f}),
                        PropertyFactory.textIgnorePlacement(true),
                        PropertyFactory.iconIgnorePlacement(true),
                        PropertyFactory.textAllowOverlap(false),
                        PropertyFactory.textSize(12f)
                );

        Expression pointCount = Expression.toNumber(Expression.get(
                "visibility-in-cluster-by-filter-field"));

        // Features without the count field are skipped. A cluster is drawn only when more than one
        // member passes the indoor filter: a count of 3 shows, a count of 1 does not.
        symbolLayer.setFilter(
                Expression.all(
                        Expression.has("visibility-in-cluster-by-filter-field"),
                        Expression.gt(pointCount, Expression.literal(1)))
        );

        // The label layer shows that same count as text and has no filter of its own.
        SymbolLayer clusterLayerLabels = new SymbolLayer(CLUSTER_LAYER_ID + "_labels", CONTACTS_SOURCE_ID).withProperties(
                PropertyFactory.textField(Expression.toString(Expression.get("visibility-in-cluster-by-filter-field"))),
                PropertyFactory.textSize(14f),
                PropertyFactory.textColor(Color.BLACK),
                PropertyFactory.textOffset(new Float[]{0f, -0.2f}),
                PropertyFactory.textIgnorePlacement(true),
                PropertyFactory.textAllowOverlap(false)
        );

        // The label layer is added after the icon layer, so counts draw above the icons.
        loadedMapStyle.addLayer(symbolLayer);
        loadedMapStyle.addLayer(clusterLayerLabels);
    }

    /**
     * Adds an empty source and a marker layer for it; the layer starts hidden with visibility
     * NONE.
     */
    private void createLocationMarkerLayer(Style loadedMapStyle) {
        //create source
        loadedMapStyle.addSource(new GeoJsonSource(LOCATION_MARKER_SOURCE_ID));
        //create layer

        SymbolLayer symbolLayer = new SymbolLayer(LOCATION_MARKER_LAYER_ID, LOCATION_MARKER_SOURCE_ID).
                withProperties(
                        PropertyFactory.iconImage(LOCATION_MARKER_ID),
                        PropertyFactory.visibility(Property.NONE),
                        PropertyFactory.iconAllowOverlap(true),
                        PropertyFactory.iconIgnorePlacement(true)
                );

        loadedMapStyle.addLayer(symbolLayer);
    }

    private void removeBuildingLayers(Style loadedMapStyle, Integer buildingId) {
        if (loadedMapStyle == null || buildingId == null)
            return;

        // Layers go before their sources, because Mapbox will not remove a source that a layer
        // still uses. A null style or building id changes nothing.
        loadedMapStyle.removeLayer(INDOOR_BUILDING_FILL_LAYER_ID_PREFIX + buildingId);
        loadedMapStyle.removeLayer(INDOOR_BUILDING_LINE_LAYER_ID_PREFIX + buildingId);

        loadedMapStyle.removeLayer(INDOOR_BUILDING_POI_LAYER_ID_PREFIX + buildingId);

        loadedMapStyle.removeSource(INDOOR_BUILDING_SOURCE_ID_PREFIX + buildingId);
        loadedMapStyle.removeSource(INDOOR_BUILDING_POI_SOURCE_ID_PREFIX + buildingId);
    }

    private void createBuildingLayers(Style loadedMapStyle) {
        // A fresh source table per style, since the previous style's sources do not exist on the
        // new one. Each building is drawn at its default floor, as a vector plan or an image,
        // depending on what loadBuildingIndoorMap returns. Buildings with no map for that floor
        // are skipped.
        indoorBuildingJsonSourceTable = new Hashtable<>();

        if(locationManager.getIndoorMaps() == null)
            return;

        List<Integer> buildingIdList = Collections.list(locationManager.getIndoorMaps().keys());

        for (Integer buildingId : buildingIdList) {

            int defaultFloorLevel = getDefaultFloorLevel(buildingId);

            IndoorMap buildingIndoorMap = loadBuildingIndoorMap(buildingId, defaultFloorLevel);
            if (buildingIndoorMap == null) {
                continue;
            }
            if (buildingIndoorMap instanceof MapVector) {
                addIndoorMapJson(loadedMapStyle, buildingId, defaultFloorLevel, (MapVector) buildingIndoorMap);
            } else if (buildingIndoorMap instanceof MapImage) {
                addIndoorMapImage(loadedMapStyle, buildingId, defaultFloorLevel, (MapImage) buildingIndoorMap);
            }
        }
    }

    private void addIndoorMapJson(@NonNull Style loadedMapStyle, int buildingId, int defaultFloorLevel, MapVector indoorMapJson) {
        // The default floor is recorded even when the source is not created again.
        selectedFloorBuilding.put(buildingId, defaultFloorLevel);

        if (indoorBuildingJsonSourceTable.contains(buildingId)) {
            return;
        }

        try {
            GeoJsonSource indoorBuildingJsonSource = new GeoJsonSource(INDOOR_BUILDING_SOURCE_ID_PREFIX + buildingId, indoorMapJson.getMapData());
            loadedMapStyle.addSource(indoorBuildingJsonSource);
            // A building enters the table only after its source has been added to the style.
            indoorBuildingJsonSourceTable.put(buildingId, indoorBuildingJsonSource);

            // Add Building Line layer
            LineLayer indoorBuildingLineLayer = new LineLayer(INDOOR_BUILDING_LINE_LAYER_ID_PREFIX + buildingId, INDOOR_BUILDING_SOURCE_ID_PREFIX + buildingId);

            // Line opacity fades in with zoom: 0 at 16, 0.5 at 16.5 and 1 at 17. Base 1 makes the
            // curve linear, so zoom 16.25 gives 0.25.
            indoorBuildingLineLayer.withProperties(
                    PropertyFactory.lineColor(Color.parseColor("#50667f")),
                    PropertyFactory.lineWidth(0.5f),
                    PropertyFactory.lineOpacity(Expression.interpolate(Expression.exponential(1f), Expression.zoom(),
                            Expression.stop(16f, 0f),
                            Expression.stop(16.5f, .5f),
                            Expression.stop(17f, 1f)))
            );
            loadedMapStyle.addLayerBelow(indoorBuildingLineLayer, CONTACTS_LAYER_ID);

            // Add Building Fill layer
            FillLayer indoorBuildingFillLayer = new FillLayer(INDOOR_BUILDING_FILL_LAYER_ID_PREFIX + buildingId, INDOOR_BUILDING_SOURCE_ID_PREFIX + buildingId);
            indoorBuildingFillLayer.withProperties(
                    PropertyFactory.fillColor(Color.parseColor("#eeeeee")),
                    PropertyFactory.fillOpacity(Expression.interpolate(Expression.exponential(1f), Expression.zoom(),
                            Expression.stop(16f, 0f),
                            Expression.stop(16.5f, .5f),
                            Expression.stop(17f, 1f)))
            );
            // The fill goes below the line, giving fill, then line, then contacts from bottom to
            // top.
            loadedMapStyle.addLayerBelow(indoorBuildingFillLayer, INDOOR_BUILDING_LINE_LAYER_ID_PREFIX + buildingId);

            if(!TextUtils.isEmpty(indoorMapJson.getPoi()))
                addIndoorMapPOI(loadedMapStyle, buildingId, indoorMapJson.getPoi());
        } catch (Exception e) {
            // Any failure, such as a duplicate source id, is logged, and the building may be left
            // with only some of its layers.
            Logger.error(TAG, "addIndoorMapJson error", e);
        }
    }

    private void addIndoorMapImage(@NonNull Style loadedMapStyle, int buildingId, int defaultFloorLevel, MapImage indoorMapImage) {

        selectedFloorBuilding.put(buildingId, defaultFloorLevel);

        // Corners 0 to 3 are read in order into the quad. checkVisibleBuilding treats corner 0 as
        // top-left and corner 2 as bottom-right.
        List<LatLon> coordinates = indoorMapImage.getCoordinates();
        if(coordinates == null || coordinates.size() < 4)
            return;

        try {
            LatLngQuad latLngQuad = new LatLngQuad(
                    new LatLng(coordinates.get(0).getLatitude(), coordinates.get(0).getLongitude()),
                    new LatLng(coordinates.get(1).getLatitude(), coordinates.get(1).getLongitude()),
                    new LatLng(coordinates.get(2).getLatitude(), coordinates.get(2).getLongitude()),
                    new LatLng(coordinates.get(3).getLatitude(), coordinates.get(3).getLongitude())
            );

            // The raster is added only after Glide delivers the bitmap, so image plans appear
            // later than vector plans.
            Glide.with(this)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .load(indoorMapImage.getUrl())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                            try {

                                if (indoorBuildingImageSourceTable.contains(buildingId)) {
                                    return;
                                }

                                // A fragment that is detached or hidden by the time the bitmap
                                // arrives gets no layer.
                                if(isDetached() || isHidden())
                                    return;

                                ImageSource indoorBuildingImageSource = new ImageSource(INDOOR_BUILDING_SOURCE_ID_PREFIX + buildingId, latLngQuad, resource);
                                loadedMapStyle.addSource(indoorBuildingImageSource);
                                indoorBuildingImageSourceTable.put(buildingId, indoorBuildingImageSource);

                                RasterLayer layer = new RasterLayer(INDOOR_BUILDING_IMAGE_LAYER_ID_PREFIX + buildingId, INDOOR_BUILDING_SOURCE_ID_PREFIX + buildingId);
                                // Raster opacity rises linearly from 0 at zoom 17 to 1 at zoom 18;
                                // for example, it is 0.5 at 17.5.
                                layer.withProperties(PropertyFactory.rasterOpacity(Expression.interpolate(Expression.linear(), Expression.zoom(),
                                        Expression.stop(17, 0),
                                        Expression.stop(18, 1))));

                                loadedMapStyle.addLayerBelow(layer, CONTACTS_LAYER_ID);

                                if(!TextUtils.isEmpty(indoorMapImage.getPoi()))
                                    addIndoorMapPOI(loadedMapStyle, buildingId, indoorMapImage.getPoi());
                            }
                            catch (Exception e)
                            {
                                Logger.error(TAG, "addIndoorMapJson() - onResourceReady error", e);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // leave it empty...
                        }
                    });
        }
        catch (Exception ex)
        {
            // Errors while building the quad or starting the load are logged as warnings, and no
            // image layer is added.
            Logger.warn(TAG, "addIndoorMapImage()", ex);
        }
    }

    private void addIndoorMapPOI(@NonNull Style style, int buildingId, String poi) {
        if (indoorBuildingPoiSourceTable.contains(buildingId))
            return;

        GeoJsonSource indoorBuildingPoiSource = new GeoJsonSource(INDOOR_BUILDING_POI_SOURCE_ID_PREFIX + buildingId, poi);

        style.addSource(indoorBuildingPoiSource);
        indoorBuildingPoiSourceTable.put(buildingId, indoorBuildingPoiSource);
        // Labels read each POI's description property. Text grows from 20 at zoom 18 to 24 at zoom
        // 20 (22 at zoom 19) and fades in between zoom 17 and 18. The variable anchor tries top,
        // bottom, left, then right to fit each label. addLayer puts the layer on top of the style.
        style.addLayer(new SymbolLayer(INDOOR_BUILDING_POI_LAYER_ID_PREFIX + buildingId, INDOOR_BUILDING_POI_SOURCE_ID_PREFIX + buildingId)
                .withProperties(
                        PropertyFactory.textField(Expression.get("description")),
                        PropertyFactory.textFont(new String[] { "Roboto Black", "Arial Unicode MS Regular" }),
                        PropertyFactory.textSize(
                                Expression.interpolate(Expression.linear(), Expression.zoom(),
                                        Expression.stop(18, 20.f),
                                        Expression.stop(20, 24.f)
                                )),
                        PropertyFactory.textIgnorePlacement(true),
                        PropertyFactory.textColor(Color.rgb(239, 163, 0)),
                        PropertyFactory.textHaloWidth(0.65f),
                        PropertyFactory.textHaloColor(Color.BLACK),
                        PropertyFactory.textVariableAnchor(new String[] { "top", "bottom", "left", "right" }),
                        PropertyFactory.textJustify("auto"),
                        PropertyFactory.textOpacity(Expression.interpolate(Expression.linear(), Expression.zoom(),
                                Expression.stop(17, 0),
                                Expression.stop(18, 1)))

                ));
    }

    private void createToolTipLayer(Style loadedMapStyle)
    {
        // Draws a popup from the contacts source. The rectangle image is stretched around the
        // location description with 10 pixels of padding on each side and offset downward under
        // the contact.
        SymbolLayer symbolLayer = new SymbolLayer(POPUP_LOCATION_LAYER_ID, CONTACTS_SOURCE_ID);
        symbolLayer.withProperties(
                PropertyFactory.iconImage(POP_UP_LOCATION_ICON_ID),
                PropertyFactory.textField(String.format("{%s}", "location-description")),
                PropertyFactory.textAllowOverlap(true),
                PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.iconTextFitPadding(new Float[]{10f, 10f, 10f, 10f}), // top, right, bottom, left
                PropertyFactory.iconTextFit("both"), // |width|, height|, |both|
                PropertyFactory.textColor(Color.parseColor("#ffffff")),
                PropertyFactory.iconAnchor("top"),
                PropertyFactory.textAnchor("top"),
                PropertyFactory.iconOffset(new Float[]{0f,3f}),
                PropertyFactory.textOffset(new Float[]{0f,3f}),
                PropertyFactory.textSize(12f)
        );

        // Shown only for a selected feature whose description converts to true, so an empty or
        // absent description shows no popup.
        symbolLayer.withFilter(
                Expression.all(
                        Expression.eq(Expression.get("selected-field"), Expression.literal(true)),
                        Expression.eq(Expression.toBool(Expression.get("location-description")), Expression.literal(true))
                )
        );

        loadedMapStyle.addLayer(symbolLayer);
    }

    private void createDroppedMarkerSource(Style loadedMapStyle) {
        loadedMapStyle.addSource(new GeoJsonSource(DROPPED_MARKER_SOURCE_ID));
    }

    private String getStyleAddress(MapStyleType mapStyleType) {
        // Satellite has a single URL; Vector follows the app's dark mode setting; any other type
        // falls back to the light style.
        switch (mapStyleType) {
            case Satellite:
                return getResources().getString(R.string.gradle_mapbox_satellite_style_url);
            case Vector:

                return displayAppManager.isDarkModeDisplay() ? getResources().getString(R.string.gradle_mapbox_dark_style_url) :
                        getResources().getString(R.string.gradle_mapbox_light_style_url);

            default:
                return getResources().getString(R.string.gradle_mapbox_light_style_url);
        }
    }

    private void initDroppedMarkerLayer(@NonNull Style loadedMapStyle) {
        // Returns early if the layer already exists. The new layer starts hidden and needs
        // DROPPED_MARKER_SOURCE_ID to be in the style already.
        if (loadedMapStyle == null || loadedMapStyle.getLayer(DROPPED_MARKER_LAYER_ID) != null) {
            return;
        }

        loadedMapStyle.addLayer(new SymbolLayer(DROPPED_MARKER_LAYER_ID, DROPPED_MARKER_SOURCE_ID)
                .withProperties(
                        PropertyFactory.iconImage(DROPPED_ICON_ID),
                        PropertyFactory.visibility(Property.NONE),
                        PropertyFactory.iconAllowOverlap(true),
                        PropertyFactory.iconIgnorePlacement(true)));
    }

    private void removeDroppedMarker(@NonNull Style loadedMapStyle) {
        if (loadedMapStyle != null) {
            // Only the layer is removed; the source keeps its last point until the next drop
            // overwrites it.
            loadedMapStyle.removeLayer(DROPPED_MARKER_LAYER_ID);
        }
    }

    private void showDroppedLocation(@NonNull Style loadedMapStyle, Point droppedPoint) {

        if (droppedPoint == null || loadedMapStyle == null)
            return;

        // The layer may have been removed by removeDroppedMarker, so it is re-created before the
        // source is filled.
        if (loadedMapStyle.getLayer(DROPPED_MARKER_LAYER_ID) == null) {
            initDroppedMarkerLayer(loadedMapStyle);
        }

        if (loadedMapStyle.getLayer(DROPPED_MARKER_LAYER_ID) != null) {
            GeoJsonSource source = loadedMapStyle.getSourceAs(DROPPED_MARKER_SOURCE_ID);
            if (source != null) {
                source.setGeoJson(droppedPoint);
            }

            Layer droppedLayer = loadedMapStyle.getLayer(DROPPED_MARKER_LAYER_ID);
            if (droppedLayer != null) {
                droppedLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
            }
        }

        // Passes latitude first to the two-number overload, unlike droppedLocation, which takes
        // longitude first.
        showDroppedLocation(droppedPoint.latitude(), droppedPoint.longitude());
    }

    private void droppedLocation(double longitude, double latitude) {
        // The point is stored before drawing so that a later style switch can redraw it.
        droppedPoint = Point.fromLngLat(longitude, latitude);

        Style loadedMapStyle = mapboxMap.getStyle();
        showDroppedLocation(loadedMapStyle, droppedPoint);
    }

    private void checkVisibleBuilding() {

        // Indoor plans are not considered below zoom 17.5, and leaving that zoom clears the
        // visible building once.
        if (mapboxMap.getCameraPosition().zoom < BUILDING_CONTROL_ZOOM_LEVEL) {
            if(visibleBuildingId != null)
            {
                visibleBuildingId = null;
                updateVisibleBuilding(null ,-1);
            }

            return;
        }

        List<Integer> visibleIds = new ArrayList<>();

        // The search area is the middle of the map view, with a fifth trimmed from each side. A
        // 1000 by 2000 pixel view gives margins of 200 and 400 and a 600 by 1200 pixel area.
        int marginHeight = mapViewMapBox.getHeight() / 5;
        int marginWidth = mapViewMapBox.getWidth() / 5;

        RectF mapRectF = new RectF(mapViewMapBox.getLeft() + marginWidth,
                mapViewMapBox.getTop() + marginHeight,
                mapViewMapBox.getRight() - marginWidth,
                mapViewMapBox.getBottom() - marginHeight);

        VisibleRegion region = mapboxMap.getProjection().getVisibleRegion();
        RectF regionRectF = new RectF((float) region.latLngBounds.getLonWest(),
                (float) region.latLngBounds.getLatNorth(),
                (float) region.latLngBounds.getLonEast(),
                (float) region.latLngBounds.getLatSouth());

        Hashtable<Integer, Hashtable<Integer, IndoorMap>> indoorMaps = locationManager.getIndoorMaps();
        List<Integer> list = Collections.list(indoorMaps.keys());
        for (Integer buildingId : list) {

            // A vector building counts as visible when any of its fill or line features is
            // rendered inside that area.
            List<Feature> features = mapboxMap.queryRenderedFeatures(mapRectF, INDOOR_BUILDING_FILL_LAYER_ID_PREFIX + buildingId,
                    INDOOR_BUILDING_LINE_LAYER_ID_PREFIX + buildingId);
            if (features.size() > 0) {
                visibleIds.add(buildingId);
                continue;
            }

            if (!indoorMaps.containsKey(buildingId)) {
                continue;
            }

            Hashtable<Integer, IndoorMap> listHashtable = indoorMaps.get(buildingId);

            // Image plans have no queryable features, so the corners of whichever floor the table
            // yields first are tested against the visible bounds. The four comparisons form a
            // rectangle overlap test, with corner 0 as north-west and corner 2 as south-east.
            Map.Entry<Integer, IndoorMap> next = listHashtable.entrySet().iterator().next();
            IndoorMap indoorMap = next.getValue();
            if (indoorMap instanceof MapImage) {
                MapImage mapImage = (MapImage) indoorMap;

                LatLon leftTopPOint = mapImage.getCoordinates().get(0);
                LatLon rightBottomPoint = mapImage.getCoordinates().get(2);

                if (leftTopPOint.getLongitude() < region.latLngBounds.getLonEast()
                        && rightBottomPoint.getLongitude() > region.latLngBounds.getLonWest()
                        && leftTopPOint.getLatitude() > region.latLngBounds.getLatSouth()
                        && rightBottomPoint.getLatitude() < region.latLngBounds.getLatNorth()) {
                    visibleIds.add(buildingId);
                }
            }
        }

        // A building is selected only when exactly one is visible; with two in view, or none, the
        // selection is cleared. The update is sent only when the chosen building changes, and it
        // carries the floor remembered for that building.
        if (visibleIds.size() == 1) {
            int nextBuildingId = visibleIds.get(0);

            if(!Integer.valueOf(nextBuildingId).equals(visibleBuildingId))
            {
                visibleBuildingId = nextBuildingId;

                updateVisibleBuilding(visibleBuildingId, selectedFloorBuilding.get(visibleBuildingId));
            }

        } else {

            if(visibleBuildingId == null)
                return;

            visibleBuildingId = null;
            updateVisibleBuilding(null, -1);
        }
    }

    private Expression filterByIndoorLocation() {
        // True for features that have contact-id-field and whose indoor visibility flag converts
        // to true; the trailing literal true does not change the result.
        return Expression.all(Expression.has("contact-id-field"), Expression.toBool(Expression.get("is_visibility_by_indoor_map_field")), Expression.literal(true));
    }

    @Override
    public boolean onMapClick(@NonNull LatLng point) {
        // The tap is converted to a screen pixel and tested first on the contacts layer, then on
        // the cluster layer; a miss on both counts as a plain map click. Only the first feature
        // found is used.
        PointF pixel = mapboxMap.getProjection().toScreenLocation(point);

        List<Feature> features = mapboxMap.queryRenderedFeatures(pixel, CONTACTS_LAYER_ID);
        if (!features.isEmpty()) {
            Feature feature = features.get(0);

            if (feature != null) {
                String contactId = feature.getStringProperty("contact-id-field");

                onSelectedMapContact(contactId);
            }
        } else {
            features = mapboxMap.queryRenderedFeatures(pixel, CLUSTER_LAYER_ID);
            if (!features.isEmpty()) {
                ArrayList<String> contactIds = getContactsFromFeature(features.get(0));
                onSelectedMapCluster(contactIds);
            } else {
                mapClick();
            }
        }

        // Returning false lets other map click listeners see the tap too.
        return false;
    }

    @Override
    public boolean onMapLongClick(@NonNull LatLng point) {
        // Uses the same lookup order as onMapClick, but a contact hit reports the contact id
        // together with the pressed position.
        PointF pixel = mapboxMap.getProjection().toScreenLocation(point);
        List<Feature> features = mapboxMap.queryRenderedFeatures(pixel, CONTACTS_LAYER_ID);

        if (!features.isEmpty()) {
            Feature feature = features.get(0);

            if (feature != null) {
                String contactId = feature.getStringProperty("contact-id-field");
                onMapContactLongClick(contactId, point);
            }
        } else {
            features = mapboxMap.queryRenderedFeatures(pixel, CLUSTER_LAYER_ID);
            if (!features.isEmpty()) {
                getContactsFromFeature(features.get(0));
            } else {
                mapClick();
            }
        }

        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onMoveBegin(MoveGestureDetector detector) {
        // Dragging moves the camera off the tracked position, so the re-center button is offered.
        showCenterButton();
    }

    @Override
    public void onMove(MoveGestureDetector detector) {

    }

    @Override
    public void onMoveEnd(MoveGestureDetector detector) {
        // Building visibility is checked once the drag ends, not while it is in progress.
        checkVisibleBuilding();
    }

    @Override
    public void onCameraTrackingDismissed() {

    }

    @Override
    public void onCameraTrackingChanged(int currentMode) {
        // Only plain TRACKING counts as centered. Any other mode, including TRACKING_GPS from
        // Driving, turns center mode off.
        if (currentMode == CameraMode.TRACKING) {
            locationManager.setCenterMode(true);
            hideCenterButton();
        } else {
            locationManager.setCenterMode(false);
        }
    }

    @Override
    public void setSelectedBuilding(Integer visibleBuildingId) {

    }

}

/*
 * Keeps one GeoJSON point feature per contact in a table keyed by contact id, and pushes the whole
 * set into a Mapbox GeoJsonSource after each change. Add, update and remove calls edit the table
 * under syncObject and then call updateMapSource, which does nothing until setGeoJsonSource has
 * supplied a source; most of these calls also return early until initialize has supplied the
 * MapboxMap. Each feature carries display properties plus building and floor values, and entering
 * or leaving an indoor location recomputes a per-feature visibility flag. Marker images with ids
 * such as "user_<mode>_<color>" are drawn from a layout in an AsyncTask and added to the map style
 * when the task finishes.
 */
package com.vellerex.italk.gui.views.adapters.mapsAdpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.LocationManager;
import com.vellerex.italk.gui.models.MapContact;
import com.vellerex.italk.gui.views.helpers.BitmapHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.pelberen.sdk.models.location.ExtendLocation;
import com.pelberen.sdk.models.presence.PresenceMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

public class MapBoxAdapter implements IMapAdapter {
    /**
     * First segment, before the first underscore, that createUserImage requires in an image id;
     * ids with any other first segment are ignored.
     */
    public static final String USER_IMAGE_PREFIX="user";
    /**
     * Property keys written onto each feature; getContactsFromFeature reads CONTACT_ID_FIELD and
     * IS_VISIBILITY back, and visibleInIndoor reads BUILDING_FIELD and FLOOR_FIELD.
     */
    public static final String CONTACT_ID_FIELD = "contact-id-field";
    public static final String TEXT_FIELD = "text-field";
    public static final String IS_CAMERA_FIELD = "is-camera-field";
    public static final String PRESENCE_MODE_FIELD = "presence-mode-field";
    public static final String COLOR_FIELD = "color-field";
    public static final String IMAGE_FIELD = "image-field";
    public static final String SELECTED_FIELD = "selected-field";
    public static final String LOCATION_DESCRIPTION_FIELD = "location-description";
    public static final String EMERGENCY_CLUSTER_FIELD = "emergency-cluster-field";
    public static final String VISIBILITY_IN_CLUSTER_BY_FILTER_FIELD = "visibility-in-cluster-by-filter-field";
    public static final String BUILDING_FIELD = "building_field";
    public static final String IS_VISIBILITY = "is_visibility_by_indoor_map_field";
    public static final String FLOOR_FIELD = "floor_field";

    private MapboxMap mapboxMap;
    private GeoJsonSource geoJsonSource = null;
    /**
     * One feature per contact id; putting the same id again replaces that contact's feature rather
     * than adding a second marker.
     */
    private HashMap<String,  Feature> contactsMapTable = new HashMap<>();
    /**
     * Image ids already handed to a generation task, so repeated requests for the same id start no
     * new task until clearRequestImageIds empties the set.
     */
    private HashSet<String> requestImagesId = new HashSet<>();
    /**
     * Lock held while the contact table is edited and the source is rebuilt.
     */
    private final Object syncObject = new Object();

    /**
     * Active indoor floor and building; a null building means no indoor location is active and
     * every contact counts as visible.
     */
    private Integer indoorLocationFloor = null;
    private Integer indoorLocationBuildingId = null;

    Context context;
    LocationManager locationManager;

    /**
     * Returns null for an empty contact id or a null location, so callers skip the contact. Null
     * name and color become empty strings, and a null mode becomes an empty presence string.
     */
    private Feature createFeature(String contactId, ExtendLocation extendLocation, boolean isCamera, boolean isSelected, String name, PresenceMode mode, String color) {
        if (TextUtils.isEmpty(contactId)|| extendLocation == null)
            return null;
        // Create a Feature for the marker image
        Feature markerFeature;
        markerFeature = Feature.fromGeometry(
                Point.fromLngLat(extendLocation.getLongitude(), extendLocation.getLatitude()));
        markerFeature.addStringProperty(CONTACT_ID_FIELD, contactId);
        markerFeature.addStringProperty(TEXT_FIELD, TextUtils.isEmpty(name)?"":name);
        markerFeature.addBooleanProperty(IS_CAMERA_FIELD, isCamera);
        markerFeature.addBooleanProperty(SELECTED_FIELD, isSelected);
        markerFeature.addStringProperty(PRESENCE_MODE_FIELD, mode != null ? mode.toString() : "");
        markerFeature.addStringProperty(COLOR_FIELD, color == null ? "" : color);
        markerFeature.addStringProperty(LOCATION_DESCRIPTION_FIELD, extendLocation.getText());
        markerFeature.addStringProperty(BUILDING_FIELD, extendLocation.getBuildingId() != null ? extendLocation.getBuildingId().toString() :"");
        markerFeature.addStringProperty(FLOOR_FIELD, extendLocation.getFloor() != null ? extendLocation.getFloor().toString() :"");
        // The contact is visible when no indoor building is active, when the contact has no
        // building, or when the building matches and the active floor is null or matches. Example: active building 7, floor 2,
        // and a contact at 7/3 gives false, while a contact with no building gives true.
        markerFeature.addBooleanProperty(IS_VISIBILITY, indoorLocationBuildingId == null || extendLocation.getBuildingId() == null || (Objects.equals(indoorLocationBuildingId, extendLocation.getBuildingId()) && (indoorLocationFloor == null || Objects.equals(indoorLocationFloor, extendLocation.getFloor()))));
        return markerFeature;
    }

    /**
     * Rebuilds a known contact's feature at the new position and keeps its display properties; an
     * id that is not already in the table is ignored, so this method never adds a contact.
     */
    private void updateFeature(String contactId, ExtendLocation extendLocation){
        Feature feature = contactsMapTable.get(contactId);
        if(feature == null){
            return;
        }
        // A new Feature is built instead of editing the old one, because the point geometry is
        // replaced.
        Feature newFeature = Feature.fromGeometry(
                Point.fromLngLat(extendLocation.getLongitude(), extendLocation.getLatitude()));
        newFeature.addStringProperty(CONTACT_ID_FIELD, contactId);
        newFeature.addStringProperty(LOCATION_DESCRIPTION_FIELD, extendLocation.getText());
        newFeature.addStringProperty(BUILDING_FIELD, extendLocation.getBuildingId() != null ? extendLocation.getBuildingId().toString() :"");
        newFeature.addStringProperty(FLOOR_FIELD, extendLocation.getFloor() != null ? extendLocation.getFloor().toString() :"");
        // Visibility is recomputed against the indoor building and floor active now, using the
        // same rule as createFeature.
        newFeature.addBooleanProperty(IS_VISIBILITY, indoorLocationBuildingId == null || extendLocation.getBuildingId() == null || (Objects.equals(indoorLocationBuildingId, extendLocation.getBuildingId()) && (indoorLocationFloor == null || Objects.equals(indoorLocationFloor, extendLocation.getFloor()))));
        // Display properties are copied only if the old feature has them, so a missing key stays
        // missing rather than becoming empty.
        if(feature.getProperty(TEXT_FIELD)!=null){
            newFeature.addStringProperty(TEXT_FIELD, feature.getStringProperty(TEXT_FIELD));
        }
        if(feature.getProperty(IS_CAMERA_FIELD)!=null){
            newFeature.addBooleanProperty(IS_CAMERA_FIELD, feature.getBooleanProperty(IS_CAMERA_FIELD));
        }
        if(feature.getProperty(PRESENCE_MODE_FIELD)!=null){
            newFeature.addStringProperty(PRESENCE_MODE_FIELD, feature.getStringProperty(PRESENCE_MODE_FIELD));
        }
        if(feature.getProperty(COLOR_FIELD)!=null){
            newFeature.addStringProperty(COLOR_FIELD, feature.getStringProperty(COLOR_FIELD));
        }
        if(feature.getProperty(IMAGE_FIELD)!=null){
            newFeature.addStringProperty(IMAGE_FIELD, feature.getStringProperty(IMAGE_FIELD));
        }
        if(feature.getProperty(SELECTED_FIELD)!=null){
            newFeature.addBooleanProperty(SELECTED_FIELD, feature.getBooleanProperty(SELECTED_FIELD));
        }
        contactsMapTable.put(contactId, newFeature);
    }

    /**
     * Sends every feature in the table to the source in one collection. Each call resends all
     * contacts, not only the ones that changed.
     */
    protected void updateMapSource() {
        if(geoJsonSource == null)
            return;
        FeatureCollection featureCollection = FeatureCollection.fromFeatures(contactsMapTable.values().toArray(new Feature[0]));
        geoJsonSource.setGeoJson(featureCollection);
    }

    /**
     * Renders a marker bitmap: the presence icon is chosen by mode, and the role-color image is
     * tinted with the given color or hidden when the color is empty. A color that Color.parseColor
     * rejects makes this return null, so no image is produced for that id.
     */
    private Bitmap getUserIcon(PresenceMode presenceMode, String userColor) {
        if (presenceMode == null)
            return null;

        View view = LayoutInflater.from(context).inflate(R.layout.map_user_marker, null);
        if (view == null)
            return null;

        ImageView imageViewPresence = view.findViewById(R.id.imageViewPresence);
        if(imageViewPresence != null) {
            switch (presenceMode) {
                case available:
                    imageViewPresence.setImageResource(R.drawable.map_contact_presence_connected);
                    break;
                case away:
                    imageViewPresence.setImageResource(R.drawable.map_contact_presence_away);
                    break;
                case dnd:
                    imageViewPresence.setImageResource(R.drawable.map_contact_presence_do_not_disturb);
                    break;
                case emergency:
                    imageViewPresence.setImageResource(R.drawable.sos_presence);
                    break;
                case standby:
                    imageViewPresence.setImageResource(R.drawable.map_contact_presence_busy);
                    break;
                // Modes not listed keep whatever image the layout defines.
                default:
                    break;
            }
        }

        ImageView roleColorView = view.findViewById(R.id.imageViewRoleColor);
        if(roleColorView != null) {
            try {
                if (!TextUtils.isEmpty(userColor))
                    roleColorView.setColorFilter(Color.parseColor(userColor));
                else{
                    roleColorView.setVisibility(View.GONE);
                }
            }catch (IllegalArgumentException ex){
                return null;
            }
        }

        return BitmapHelper.generateBitmapFromView(view);
    }

    /**
     * Pairs a generated bitmap with the style image id it should be registered under.
     */
    public static class GenerateFeatureUserIconResult {
        private String imageId;
        private Bitmap bitmapImage;

        public GenerateFeatureUserIconResult(String imageId, Bitmap bitmap) {
            this.imageId = imageId;
            this.bitmapImage=bitmap;
        }

        public String getImageId() {
            return imageId;
        }
    }

    /**
     * Renders a user marker image off the main thread and hands it to the adapter in
     * onPostExecute. The weak reference means the task does not keep the adapter alive; if the
     * adapter has been collected, the result is dropped.
     */
    private static class GenerateFeaturePopupIconsTask extends  AsyncTask<Object, Void, GenerateFeatureUserIconResult>{
        private final WeakReference<MapBoxAdapter> mapBoxAdapterRef;
        private String imageId;
        private PresenceMode presenceMode;
        private String color;

        GenerateFeaturePopupIconsTask(MapBoxAdapter mapBoxAdapter) {
            mapBoxAdapterRef = new WeakReference<>(mapBoxAdapter);
        }

        @Override
        protected GenerateFeatureUserIconResult doInBackground(Object... params) {
            MapBoxAdapter mapBoxAdapter = mapBoxAdapterRef.get();
            if (mapBoxAdapter != null) {
                // With no presence mode, no icon is drawn and onPostExecute receives null.
                if(presenceMode == null)
                    return null;
                Bitmap bitmap=mapBoxAdapter.getUserIcon(presenceMode, color);
                if (bitmap == null)
                    return null;

                return new GenerateFeatureUserIconResult(imageId, bitmap);
            }
            else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(GenerateFeatureUserIconResult result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the style is changed there rather than in
            // doInBackground.
            MapBoxAdapter mapBoxAdapter = mapBoxAdapterRef.get();

            if (mapBoxAdapter != null && result != null) {
                mapBoxAdapter.setImageGenResults(result);
            }
        }

        /**
         * The setters return the task so that createUserImage can chain them before execute; they
         * must be called before execute, because doInBackground reads the fields.
         */
        public GenerateFeaturePopupIconsTask setImageId(String imageId) {
            this.imageId = imageId;
            return this;
        }

        public GenerateFeaturePopupIconsTask setPresenceMode(PresenceMode presenceMode) {
            this.presenceMode = presenceMode;
            return this;
        }

        public GenerateFeaturePopupIconsTask setColor(String color) {
            this.color = color;
            return this;
        }
    }

    /**
     * Adds the bitmap to the current style under its id; if the style is not loaded yet, the image
     * is dropped.
     */
    private void setImageGenResults(GenerateFeatureUserIconResult results) {
        if (results != null && !TextUtils.isEmpty(results.getImageId())) {
            Style style = mapboxMap.getStyle();
            if(style != null)
                style.addImageAsync(results.getImageId(), results.bitmapImage);
        }
    }

    /**
     * Applies the indoor visibility rule to an existing feature using its stored string
     * properties. Example: with building 7 and floor 2 active, a feature whose building is "7" and
     * floor is "" fails the floor check and gives false; a feature whose building is "" gives
     * true.
     */
    private boolean visibleInIndoor(Feature feature){
        if(feature == null){
            return false;
        }
        if(indoorLocationBuildingId == null){
            return true;
        }
        // Building and floor are stored as strings, so the active Integer values are compared
        // through toString.
        String buildingId = feature.getProperty(BUILDING_FIELD) != null && !feature.getProperty(BUILDING_FIELD).isJsonNull() ? feature.getProperty(BUILDING_FIELD).getAsString() : "";
        if(TextUtils.isEmpty(buildingId)){
            return true;
        }
        if(!TextUtils.equals(buildingId, indoorLocationBuildingId.toString())){
            return false;
        }
        if(indoorLocationFloor == null){
            return true;
        }
        String floor = feature.getProperty(FLOOR_FIELD) != null && !feature.getProperty(FLOOR_FIELD).isJsonNull() ? feature.getProperty(FLOOR_FIELD).getAsString() : "";
        if(!TextUtils.equals(floor, indoorLocationFloor.toString())){
            return false;
        }
        return true;
    }

    /**
     * Must be called before entities are added, because most mutators return early while the map
     * is null.
     */
    public void initialize(MapboxMap mapboxMap){
        this.mapboxMap = mapboxMap;
    }

    public void setGeoJsonSource(GeoJsonSource geoJsonSource){
        this.geoJsonSource = geoJsonSource;
    }

    /**
     * Builds a fresh collection from the current table without pushing it to the source.
     */
    public FeatureCollection getFeaturesCollection() {
        return FeatureCollection.fromFeatures(contactsMapTable.values().toArray(new Feature[0]));
    }

    /**
     * Collects the visible contact ids under a tapped feature into contactsIds. A cluster is
     * expanded through the source's cluster children, recursing until plain contact features are
     * reached. If there is no source, a cluster falls through to the single-contact check below.
     */
    public void getContactsFromFeature(Feature feature, ArrayList<String> contactsIds){
        JsonElement pointCount = feature.getProperty("cluster");
        if (pointCount != null && pointCount.getAsBoolean()) {
            if(geoJsonSource != null) {
                FeatureCollection fc = geoJsonSource.getClusterChildren(feature);
                for (Feature childFeature : fc.features()) {
                    getContactsFromFeature(childFeature, contactsIds);
                }
                return;
            }
        }

        JsonElement contactId = feature.getProperty(CONTACT_ID_FIELD);
        JsonElement isVisible = feature.getProperty(IS_VISIBILITY);

        // Contacts whose visibility flag is false or missing are left out, so contacts hidden by
        // the indoor filter are not returned.
        if(contactId != null && isVisible != null && !isVisible.isJsonNull() && isVisible.getAsBoolean()) {
            contactsIds.add(contactId.getAsString());
        }
    }

    /**
     * Parses the id by splitting on underscores: part 0 must be USER_IMAGE_PREFIX, part 1 is the
     * presence mode string, and part 2, if present, is the color. For example, "user_M_C" gives
     * mode string "M" and color "C", while "user_M" gives a null color.
     */
    public void createUserImage(String imageId){
        if ((TextUtils.isEmpty(imageId)) || (requestImagesId.contains(imageId)))
            return;
        String[] images = imageId.split("_");
        if(!images[0].equals(USER_IMAGE_PREFIX))
            return;
        // An id with only the prefix starts no task and is not recorded in requestImagesId.
        if(images.length >= 2) {
            String presenceModeStr = images[1];
            PresenceMode presenceMode;
            try {
                // If PresenceMode.fromString throws, the id is not recorded, so a later request
                // with the same id tries again.
                presenceMode = PresenceMode.fromString(presenceModeStr);
            } catch (Exception ex) {
                return;
            }
            String color = null;
            if(images.length >= 3){
                color = images[2];
            }
            // The id is recorded before the task runs, so later requests with the same id start no
            // new task, whether or not the bitmap is produced.
            requestImagesId.add(imageId);
            new GenerateFeaturePopupIconsTask(this).setImageId(imageId).setPresenceMode(presenceMode).setColor(color).execute();
        }
    }

    @Override
    public void addMapEntity(String contactId, ExtendLocation extendLocation, boolean isCamera, String name, PresenceMode presenceMode, String color) {
        if(mapboxMap == null)
            return;
        synchronized (syncObject) {
            // New entities always start unselected; a null feature (empty id or no location)
            // leaves the table unchanged.
            Feature feature = createFeature(contactId, extendLocation, isCamera, false, name, presenceMode, color);
            if(feature == null)
                return;
            contactsMapTable.put(contactId, feature);
            updateMapSource();
        }
    }

    @Override
    public void addMapEntities(List<MapContact> contacts) {
        if(mapboxMap == null) return;
        synchronized (syncObject) {
            for (MapContact mapContact : contacts) {
                // Invalid entries are skipped, and the source is rebuilt once after the whole list
                // rather than once per contact.
                Feature feature = createFeature(mapContact.getContactId(), mapContact.getExtendLocation(), mapContact.isCamera(), false, mapContact.getText(), mapContact.getPresenceMode(), mapContact.getColor());
                if(feature == null)
                    continue;
                contactsMapTable.put(mapContact.getContactId(), feature);
            }
            updateMapSource();
        }
    }

    @Override
    public void clearRequestImageIds() {
        if(requestImagesId != null) {
            requestImagesId.clear();
        }
    }

    /**
     * Stores the new building and floor first, so that visibleInIndoor, and any feature created
     * later, sees them. Existing features are changed in place instead of being rebuilt.
     */
    @Override
    public void enterToIndoorLocation(Integer buildingId, Integer floor) {
        indoorLocationBuildingId = buildingId;
        indoorLocationFloor = floor;
        synchronized (syncObject) {
            for (Feature feature : contactsMapTable.values()) {
                if (feature == null)
                    continue;
                feature.addBooleanProperty(IS_VISIBILITY, visibleInIndoor(feature));
            }
            updateMapSource();
        }
    }

    @Override
    public void exitFromIndoorLocation() {
        // Clearing both values makes every feature visible, matching the rule used in
        // createFeature when no building is active.
        indoorLocationBuildingId = null;
        indoorLocationFloor = null;
        synchronized (syncObject) {
            for (Feature feature : contactsMapTable.values()) {
                if (feature == null)
                    continue;
                feature.addBooleanProperty(IS_VISIBILITY, true);
                // The source is rebuilt after each feature inside the loop, so for N contacts it
                // is rebuilt N times; an empty table leads to no rebuild at all.
                updateMapSource();
            }
        }
    }

    @Override
    public void removeContactFromMap(String contactId) {
        if(mapboxMap == null)
            return;
        synchronized (syncObject) {
            // Removing an id that is not in the table does nothing, but the source is still
            // rebuilt.
            contactsMapTable.remove(contactId);
            updateMapSource();
        }
    }

    @Override
    public void removeContactsFromMap(List<String> contactsIds) {
        if(mapboxMap == null)
            return;
        synchronized (syncObject) {
            for (String contactId : contactsIds) {
                contactsMapTable.remove(contactId);
            }
            updateMapSource();
        }
    }

    @Override
    public void updateContactLocation(String contactId, ExtendLocation extendLocation) {
        // Cheap checks are done first, so unknown contacts return before the lock is taken.
        if(TextUtils.isEmpty(contactId) || extendLocation == null)
            return;
        if(mapboxMap == null)
            return;
        if(contactsMapTable.get(contactId) == null)
            return;
        synchronized (syncObject) {
            updateFeature(contactId, extendLocation);
            updateMapSource();
        }
    }

    @Override
    public void updateContactsLocations(Hashtable<String, ExtendLocation> locations) {
        if(locations == null || mapboxMap == null)
            return;

        // The keys are copied into a list first, and the loop then looks up each contact's
        // location by key.
        ArrayList<String> keys = Collections.list(locations.keys());
        synchronized (syncObject) {
            for (String contactId : keys) {
                if (contactId == null)
                    continue;
                // Contacts that are not in the table are skipped inside updateFeature.
                updateFeature(contactId, locations.get(contactId));
            }
            updateMapSource();
        }
    }

    /**
     * Replaces a contact's display properties and keeps its current position. Location
     * description, floor, building and visibility are carried over from the previous feature, with
     * an empty string, or false for visibility, when the old value is missing or JSON null.
     */
    @Override
    public void updateContactDrawable(String contactId, boolean isCamera, boolean isSelected, String text, PresenceMode presenceMode, String color) {
        if(mapboxMap == null || TextUtils.isEmpty(contactId))
            return;
        Feature newFeature;
        synchronized (syncObject) {
        Feature prevFeature = contactsMapTable.get(contactId);
        if(prevFeature == null)
            return;
        // The previous geometry is reused, so this call cannot move the marker.
        newFeature = Feature.fromGeometry(prevFeature.geometry());

        newFeature.addStringProperty(CONTACT_ID_FIELD, contactId);
        newFeature.addStringProperty(TEXT_FIELD, text == null ? "" : text);
        newFeature.addBooleanProperty(IS_CAMERA_FIELD, isCamera);
        newFeature.addStringProperty(PRESENCE_MODE_FIELD, presenceMode != null ? presenceMode.toString() : "");
        newFeature.addBooleanProperty(SELECTED_FIELD, isSelected);
        newFeature.addStringProperty(COLOR_FIELD, color == null ? "" : color);
        if(prevFeature.getProperty(LOCATION_DESCRIPTION_FIELD) != null && !prevFeature.getProperty(LOCATION_DESCRIPTION_FIELD).isJsonNull())
            newFeature.addStringProperty(LOCATION_DESCRIPTION_FIELD, prevFeature.getStringProperty(LOCATION_DESCRIPTION_FIELD));
        else
            newFeature.addStringProperty(LOCATION_DESCRIPTION_FIELD, "");
        if(prevFeature.getProperty(FLOOR_FIELD) != null && !prevFeature.getProperty(FLOOR_FIELD).isJsonNull())
            newFeature.addStringProperty(FLOOR_FIELD, prevFeature.getStringProperty(FLOOR_FIELD));
        else
            newFeature.addStringProperty(FLOOR_FIELD, "");
        if(prevFeature.getProperty(BUILDING_FIELD) != null && !prevFeature.getProperty(BUILDING_FIELD).isJsonNull())
            newFeature.addStringProperty(BUILDING_FIELD, prevFeature.getStringProperty(BUILDING_FIELD));
        else
            newFeature.addStringProperty(BUILDING_FIELD, "");
        if(prevFeature.getProperty(IS_VISIBILITY) != null && !prevFeature.getProperty(IS_VISIBILITY).isJsonNull())
            newFeature.addBooleanProperty(IS_VISIBILITY, prevFeature.getBooleanProperty(IS_VISIBILITY));
        else
            newFeature.addBooleanProperty(IS_VISIBILITY, false);

            contactsMapTable.put(contactId, newFeature);
            updateMapSource();
        }
    }

    /**
     * Unlike the other update calls, this one does not check mapboxMap and does not require the
     * contact to exist: it builds a complete new feature and puts it, so an unknown id is added.
     * The visibility flag comes from the current indoor state.
     */
    @Override
    public void updateContactDrawableAndLocation(String contactId, ExtendLocation extendLocation, boolean isCamera, boolean isSelected, String text, PresenceMode presenceMode, String color) {
        Feature feature = createFeature(contactId, extendLocation, isCamera, isSelected, text, presenceMode, color);
        if(feature == null)
            return;
        synchronized (syncObject) {
            contactsMapTable.put(contactId, feature);
            updateMapSource();
        }
    }
}

// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.maps.MapboxMap): the map of a MapView, with camera, style and listeners; draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: keeps the camera position, the style and the listeners the app sets. Camera moves take
 * effect at once. Queries for rendered features answer from the point features of the layers'
 * GeoJSON sources (after each layer's filter) that lie near the queried pixels.
 */
public final class MapboxMap {
    public static final double MIN_ZOOM = 0;
    public static final double MAX_ZOOM = 25.5;
    /** Pixels of the world at zoom 0 (one 512 px tile). */
    private static final double TILE_SIZE = 512;
    /** How far (in px) from a queried pixel a point feature still counts as hit, about half an icon. */
    private static final float HIT_RADIUS = 24f;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Projection projection = new Projection(this);
    private final LocationComponent locationComponent = new LocationComponent(this);
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private final List<OnMapLongClickListener> mapLongClickListeners = new ArrayList<>();
    private final List<OnMoveListener> moveListeners = new ArrayList<>();
    private final List<Style.OnStyleLoaded> awaitingStyle = new ArrayList<>();
    private CameraPosition cameraPosition = CameraPosition.DEFAULT;
    private Style style;
    private boolean styleLoaded;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    // Camera

    @NonNull
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(@NonNull CameraPosition position) {
        moveCamera(com.mapbox.mapboxsdk.camera.CameraUpdateFactory.newCameraPosition(position));
    }

    public void moveCamera(@NonNull CameraUpdate update) {
        moveCamera(update, null);
    }

    /** Moves at once; the callback's onFinish runs on the main thread afterwards, as in the SDK. */
    public void moveCamera(@NonNull CameraUpdate update, @Nullable final CancelableCallback callback) {
        CameraPosition next = update.getCameraPosition(this);
        double zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        cameraPosition = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (callback != null)
            handler.post(callback::onFinish);
    }

    @NonNull
    public Projection getProjection() {
        return projection;
    }

    /** The map view's size in pixels (a 512 px square before layout, so the projection stays usable). */
    public int getWidth() {
        return mapView.getWidth() > 0 ? mapView.getWidth() : (int) TILE_SIZE;
    }

    public int getHeight() {
        return mapView.getHeight() > 0 ? mapView.getHeight() : (int) TILE_SIZE;
    }

    // Style

    /** The style, or null until it has loaded. */
    @Nullable
    public Style getStyle() {
        return styleLoaded ? style : null;
    }

    /** Runs the callback with the style now if it is loaded, otherwise once it loads. */
    public void getStyle(@NonNull Style.OnStyleLoaded onStyleLoaded) {
        if (styleLoaded)
            onStyleLoaded.onStyleLoaded(style);
        else
            awaitingStyle.add(onStyleLoaded);
    }

    public void setStyle(String uri) {
        setStyle(uri, null);
    }

    /** Replaces the style with an empty one at the address; it "loads" on the main thread after the current message. */
    public void setStyle(String uri, @Nullable final Style.OnStyleLoaded callback) {
        final Style next = new Style(uri, mapView);
        style = next;
        styleLoaded = false;
        handler.post(() -> {
            if (style != next)
                return;
            styleLoaded = true;
            if (callback != null)
                callback.onStyleLoaded(next);
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(awaitingStyle);
            awaitingStyle.clear();
            for (Style.OnStyleLoaded listener : waiting)
                listener.onStyleLoaded(next);
        });
    }

    // Location

    @NonNull
    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    // Queries

    @NonNull
    public List<Feature> queryRenderedFeatures(@NonNull PointF coordinates, @Nullable String... layerIds) {
        return queryRenderedFeatures(new RectF(coordinates.x - HIT_RADIUS, coordinates.y - HIT_RADIUS,
                coordinates.x + HIT_RADIUS, coordinates.y + HIT_RADIUS), layerIds);
    }

    /** Point features of the visible layers named (all layers when none are named) inside the box, top layer first. */
    @NonNull
    public List<Feature> queryRenderedFeatures(@NonNull RectF coordinates, @Nullable String... layerIds) {
        List<Feature> result = new ArrayList<>();
        Style current = getStyle();
        if (current == null)
            return result;
        List<Layer> layers = current.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (layerIds != null && layerIds.length > 0 && !contains(layerIds, layer.getId()))
                continue;
            if (Property.NONE.equals(layer.getVisibility().value))
                continue;
            for (Feature feature : current.featuresOfLayer(layer)) {
                if (!(feature.geometry() instanceof Point))
                    continue;
                Point point = (Point) feature.geometry();
                PointF pixel = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                if (coordinates.contains(pixel.x, pixel.y) && !result.contains(feature))
                    result.add(feature);
            }
        }
        return result;
    }

    private static boolean contains(String[] ids, String id) {
        for (String candidate : ids)
            if (id.equals(candidate))
                return true;
        return false;
    }

    // Listeners

    public void addOnMapClickListener(@NonNull OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void removeOnMapClickListener(@NonNull OnMapClickListener listener) {
        mapClickListeners.remove(listener);
    }

    public void addOnMapLongClickListener(@NonNull OnMapLongClickListener listener) {
        mapLongClickListeners.add(listener);
    }

    public void removeOnMapLongClickListener(@NonNull OnMapLongClickListener listener) {
        mapLongClickListeners.remove(listener);
    }

    public void addOnMoveListener(@NonNull OnMoveListener listener) {
        moveListeners.add(listener);
    }

    public void removeOnMoveListener(@NonNull OnMoveListener listener) {
        moveListeners.remove(listener);
    }

    // Gestures on the map view

    /** A tap: the click listeners get the tapped position, until one consumes it. */
    void dispatchClick(PointF pixel) {
        LatLng point = projection.fromScreenLocation(pixel);
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners))
            if (listener.onMapClick(point))
                return;
    }

    /** A long press: the long-click listeners get the pressed position, until one consumes it. */
    void dispatchLongClick(PointF pixel) {
        LatLng point = projection.fromScreenLocation(pixel);
        for (OnMapLongClickListener listener : new ArrayList<>(mapLongClickListeners))
            if (listener.onMapLongClick(point))
                return;
    }

    /** A drag step: the camera pans with the finger and the move listeners are told (begin, move, end). */
    void dispatchMove(int phase, float distanceX, float distanceY) {
        MoveGestureDetector detector = new MoveGestureDetector(distanceX, distanceY);
        if (phase == MOVE_STEP && (distanceX != 0 || distanceY != 0)) {
            PointF center = new PointF(getWidth() / 2f + distanceX, getHeight() / 2f + distanceY);
            LatLng target = projection.fromScreenLocation(center);
            cameraPosition = new CameraPosition(target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
        }
        for (OnMoveListener listener : new ArrayList<>(moveListeners)) {
            if (phase == MOVE_BEGIN)
                listener.onMoveBegin(detector);
            else if (phase == MOVE_STEP)
                listener.onMove(detector);
            else
                listener.onMoveEnd(detector);
        }
    }

    static final int MOVE_BEGIN = 0;
    static final int MOVE_STEP = 1;
    static final int MOVE_END = 2;

    // Web Mercator helpers of the stand-in (world pixel coordinates at a zoom).

    public static double lngToWorldX(double longitude, double zoom) {
        return (longitude + 180.0) / 360.0 * TILE_SIZE * Math.pow(2, zoom);
    }

    public static double latToWorldY(double latitude, double zoom) {
        double lat = Math.max(-85.0511, Math.min(85.0511, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE_SIZE * Math.pow(2, zoom);
    }

    public static double worldXToLng(double x, double zoom) {
        return x / (TILE_SIZE * Math.pow(2, zoom)) * 360.0 - 180.0;
    }

    public static double worldYToLat(double y, double zoom) {
        double n = Math.PI - 2 * Math.PI * y / (TILE_SIZE * Math.pow(2, zoom));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /** Told when a camera move finishes or is cancelled. */
    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    /** Told of a tap on the map; true consumes it. */
    public interface OnMapClickListener {
        boolean onMapClick(@NonNull LatLng point);
    }

    /** Told of a long press on the map; true consumes it. */
    public interface OnMapLongClickListener {
        boolean onMapLongClick(@NonNull LatLng point);
    }

    /** Told of a drag of the map. */
    public interface OnMoveListener {
        void onMoveBegin(@NonNull MoveGestureDetector detector);

        void onMove(@NonNull MoveGestureDetector detector);

        void onMoveEnd(@NonNull MoveGestureDetector detector);
    }
}

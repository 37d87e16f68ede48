// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.maps.Projection): converts between screen pixels and positions.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

/** Web Mercator projection of the map's camera onto its view, north up (bearing and tilt are not applied). */
public class Projection {
    private final MapboxMap mapboxMap;

    Projection(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    @NonNull
    public PointF toScreenLocation(@NonNull LatLng location) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double x = MapboxMap.lngToWorldX(location.getLongitude(), camera.zoom) - MapboxMap.lngToWorldX(camera.target.getLongitude(), camera.zoom);
        double y = MapboxMap.latToWorldY(location.getLatitude(), camera.zoom) - MapboxMap.latToWorldY(camera.target.getLatitude(), camera.zoom);
        return new PointF((float) (x + mapboxMap.getWidth() / 2.0), (float) (y + mapboxMap.getHeight() / 2.0));
    }

    @NonNull
    public LatLng fromScreenLocation(@NonNull PointF point) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double x = MapboxMap.lngToWorldX(camera.target.getLongitude(), camera.zoom) + point.x - mapboxMap.getWidth() / 2.0;
        double y = MapboxMap.latToWorldY(camera.target.getLatitude(), camera.zoom) + point.y - mapboxMap.getHeight() / 2.0;
        return new LatLng(MapboxMap.worldYToLat(y, camera.zoom), MapboxMap.worldXToLng(x, camera.zoom));
    }

    /** The box between the view's top-left and bottom-right corners. */
    @NonNull
    public VisibleRegion getVisibleRegion() {
        LatLng topLeft = fromScreenLocation(new PointF(0, 0));
        LatLng bottomRight = fromScreenLocation(new PointF(mapboxMap.getWidth(), mapboxMap.getHeight()));
        return new VisibleRegion(LatLngBounds.from(topLeft.getLatitude(), bottomRight.getLongitude(),
                bottomRight.getLatitude(), topLeft.getLongitude()));
    }
}

// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.camera.CameraUpdateFactory): builds camera updates.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/** Camera updates: to a given position, or to fit a box inside the view with padding (in pixels). */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Unset values of the position (target null, -1 numbers) keep the map's current ones. */
    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return mapboxMap -> {
            CameraPosition current = mapboxMap.getCameraPosition();
            return new CameraPosition(
                    cameraPosition.target != null ? cameraPosition.target : current.target,
                    cameraPosition.zoom >= 0 ? cameraPosition.zoom : current.zoom,
                    cameraPosition.tilt >= 0 ? cameraPosition.tilt : current.tilt,
                    cameraPosition.bearing >= 0 ? cameraPosition.bearing : current.bearing);
        };
    }

    /** Centres the box and picks the largest zoom at which it fits, with north up and no tilt. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int paddingLeft, final int paddingTop,
                                               final int paddingRight, final int paddingBottom) {
        return mapboxMap -> {
            double width = Math.max(1, mapboxMap.getWidth() - paddingLeft - paddingRight);
            double height = Math.max(1, mapboxMap.getHeight() - paddingTop - paddingBottom);
            // Box size in world pixels at zoom 0.
            double x0 = MapboxMap.lngToWorldX(bounds.getLonWest(), 0);
            double x1 = MapboxMap.lngToWorldX(bounds.getLonEast(), 0);
            double y0 = MapboxMap.latToWorldY(bounds.getLatNorth(), 0);
            double y1 = MapboxMap.latToWorldY(bounds.getLatSouth(), 0);
            double scaleX = (x1 - x0) > 0 ? width / (x1 - x0) : Double.MAX_VALUE;
            double scaleY = (y1 - y0) > 0 ? height / (y1 - y0) : Double.MAX_VALUE;
            double scale = Math.min(scaleX, scaleY);
            double zoom = scale == Double.MAX_VALUE ? MapboxMap.MAX_ZOOM : Math.log(scale) / Math.log(2);
            zoom = Math.max(MapboxMap.MIN_ZOOM, Math.min(MapboxMap.MAX_ZOOM, zoom));
            double centerX = (x0 + x1) / 2 * Math.pow(2, zoom) + (paddingRight - paddingLeft) / 2.0;
            double centerY = (y0 + y1) / 2 * Math.pow(2, zoom) + (paddingBottom - paddingTop) / 2.0;
            LatLng center = new LatLng(MapboxMap.worldYToLat(centerY, zoom), MapboxMap.worldXToLng(centerX, zoom));
            return new CameraPosition(center, zoom, 0, 0);
        };
    }
}

// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.geometry.LatLngBounds): a north/east/south/west box.
package com.mapbox.mapboxsdk.geometry;

import java.util.List;

/** A geographic rectangle. */
public class LatLngBounds {
    private final double latitudeNorth;
    private final double longitudeEast;
    private final double latitudeSouth;
    private final double longitudeWest;

    LatLngBounds(double northLatitude, double eastLongitude, double southLatitude, double westLongitude) {
        this.latitudeNorth = northLatitude;
        this.longitudeEast = eastLongitude;
        this.latitudeSouth = southLatitude;
        this.longitudeWest = westLongitude;
    }

    /**
     * This stub does no checks. The SDK's from throws IllegalArgumentException for NaN or
     * out-of-range latitudes, and for a north below the south.
     */
    public static LatLngBounds from(double latNorth, double lonEast, double latSouth, double lonWest) {
        return new LatLngBounds(latNorth, lonEast, latSouth, lonWest);
    }

    public double getLatNorth() {
        return latitudeNorth;
    }

    public double getLatSouth() {
        return latitudeSouth;
    }

    public double getLonEast() {
        return longitudeEast;
    }

    public double getLonWest() {
        return longitudeWest;
    }

    public LatLng getCenter() {
        return new LatLng((latitudeNorth + latitudeSouth) / 2, (longitudeEast + longitudeWest) / 2);
    }

    public boolean contains(LatLng point) {
        return point.getLatitude() <= latitudeNorth && point.getLatitude() >= latitudeSouth
                && point.getLongitude() <= longitudeEast && point.getLongitude() >= longitudeWest;
    }

    /** Collects points and builds the smallest box holding them all. */
    public static final class Builder {
        private Double north, east, south, west;

        public Builder include(LatLng point) {
            north = north == null ? point.getLatitude() : Math.max(north, point.getLatitude());
            south = south == null ? point.getLatitude() : Math.min(south, point.getLatitude());
            east = east == null ? point.getLongitude() : Math.max(east, point.getLongitude());
            west = west == null ? point.getLongitude() : Math.min(west, point.getLongitude());
            return this;
        }

        public Builder includes(List<LatLng> points) {
            for (LatLng point : points)
                include(point);
            return this;
        }

        /** Needs at least one point, as in the SDK. */
        public LatLngBounds build() {
            // Here a single point builds a box. The SDK's build throws its
            // InvalidLatLngBoundsException for fewer than two points.
            if (north == null)
                throw new IllegalStateException("Cannot create a LatLngBounds from no points");
            return new LatLngBounds(north, east, south, west);
        }
    }
}

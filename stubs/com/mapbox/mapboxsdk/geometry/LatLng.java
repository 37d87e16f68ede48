// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.geometry.LatLng): a latitude/longitude pair.
package com.mapbox.mapboxsdk.geometry;

/** A geographic position in degrees. */
public class LatLng {
    private double latitude;
    private double longitude;

    public LatLng() {
    }

    /**
     * Unlike the SDK's LatLng, which throws IllegalArgumentException for a NaN latitude or one
     * beyond ±90, this stub accepts any value.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng))
            return false;
        LatLng other = (LatLng) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}

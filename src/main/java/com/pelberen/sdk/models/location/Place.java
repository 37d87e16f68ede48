package com.pelberen.sdk.models.location;

import java.util.Locale;

/**
 * A searchable place: its full address and its position.
 */
public class Place {
    private final String fullAddress;
    private final LatLon lat;

    public Place(String fullAddress, LatLon lat) {
        this.fullAddress = fullAddress;
        this.lat = lat;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public LatLon getLat() {
        return lat;
    }

    /**
     * True when the address contains the query, ignoring case. An empty query matches every place
     * and a place without an address matches none.
     */
    public boolean isPlace(String query) {
        if (query == null || query.isEmpty())
            return true;
        if (fullAddress == null)
            return false;
        return fullAddress.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }
}

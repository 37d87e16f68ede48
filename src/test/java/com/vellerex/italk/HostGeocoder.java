// Stand-in for the phone's geocoding provider (android.location.Geocoder's backend, a service of the
// device's maker), which this host lacks: it knows a few places and searches them.
package com.vellerex.italk;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The places that the device's geocoder knows: a name finds the places whose address holds it
 * (ignoring case), a point finds the places within 100 m of it, nearest first.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    private static final Object[][] PLACES = {
            {"Dizengoff Square, Tel Aviv-Yafo", 32.0779, 34.7740},
            {"Rothschild Boulevard 1, Tel Aviv-Yafo", 32.0621, 34.7704},
            {"Azrieli Center, Menachem Begin Road 132, Tel Aviv-Yafo", 32.0745, 34.7918},
            {"Jaffa Port, Tel Aviv-Yafo", 32.0543, 34.7502},
            {"Herzl Street 1, Haifa", 32.8106, 34.9942},
    };

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            if (found.size() < maxResults && ((String) place[0]).toLowerCase(Locale.ROOT).contains(locationName.trim().toLowerCase(Locale.ROOT))) {
                found.add(address(place));
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            if (distance(place, latitude, longitude) <= 100) {
                found.add(address(place));
            }
        }
        found.sort(Comparator.comparingDouble(a -> distance(new Object[]{null, a.getLatitude(), a.getLongitude()}, latitude, longitude)));
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    private static float distance(Object[] place, double latitude, double longitude) {
        float[] meters = new float[1];
        Location.distanceBetween((double) place[1], (double) place[2], latitude, longitude, meters);
        return meters[0];
    }

    private static Address address(Object[] place) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, (String) place[0]);
        address.setLatitude((double) place[1]);
        address.setLongitude((double) place[2]);
        return address;
    }
}

/*
 * Answers map searches in two ways. Camera searches filter the SDK's camera contacts that have a
 * position. Other searches ask Android's Geocoder for addresses matching the text. Reverse lookups
 * turn a point into an address line through the same Geocoder. Both geocoder paths share
 * addressText to build one comma-joined string from an Address. Failures and missing services give
 * an empty list or null rather than an exception.
 */
package com.pelberen.sdk.common;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelberen.sdk.PelbeRenSdk;
import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.location.LatLon;
import com.pelberen.sdk.models.location.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Places to search on the map (addresses through the device's geocoder, or camera contacts with
 * a position), addresses of points, and the device's country.
 */
public class PlacesManager {

    private static final String TAG = PlacesManager.class.getSimpleName();
    /**
     * Limits the geocoder's forward search. Camera searches have no limit.
     */
    private static final int MAX_PLACES = 10;

    private final PelbeRenSdk sdk;
    private final Gson gson = new Gson();

    public PlacesManager(PelbeRenSdk sdk) {
        this.sdk = sdk;
    }

    /** The ISO country code in lower case (e.g. "il"): the network's, else the SIM's, else the locale's. */
    public String getCurrentCountryCode(Context context) {
        // Example: if the network reports no country, the SIM's country is used. If that is also
        // empty, a default locale of en_US gives "us". The result is "" only when all three are
        // empty.
        String iso = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            iso = telephonyManager.getNetworkCountryIso();
            if (TextUtils.isEmpty(iso)) {
                iso = telephonyManager.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        // Locale.ROOT keeps lower-casing the same on every device locale.
        return iso == null ? "" : iso.toLowerCase(Locale.ROOT);
    }

    /** Blocking when it asks the geocoder: call it off the main thread. */
    @SuppressWarnings("deprecation")
    public List<Place> getPlaces(Context context, String query, boolean isCamera) {
        List<Place> places = new ArrayList<>();
        // Each camera with a location is turned into a Place and kept when Place.isPlace accepts
        // the query. Unlike the geocoder path, an empty query is not cut short here.
        if (isCamera) {
            // With no contacts service, the search returns an empty list.
            if (sdk.getContactsService() == null) {
                return places;
            }
            for (Camera camera : sdk.getContactsService().getCameras()) {
                if (camera.getLocation() != null) {
                    Place place = new Place(camera.getDisplayName(), latLon(camera.getLocation().getLatitude(), camera.getLocation().getLongitude()));
                    if (place.isPlace(query)) {
                        places.add(place);
                    }
                }
            }
            return places;
        }
        // An empty query, or a device with no geocoder backend, gives an empty list without asking
        // the geocoder.
        if (TextUtils.isEmpty(query) || !Geocoder.isPresent()) {
            return places;
        }
        try {
            // The older blocking overload that the SuppressWarnings covers. The geocoder may
            // return null, which is handled below.
            List<Address> addresses = new Geocoder(context).getFromLocationName(query, MAX_PLACES);
            if (addresses != null) {
                for (Address address : addresses) {
                    // Addresses without both coordinates are skipped, because every Place needs a
                    // LatLon.
                    if (address.hasLatitude() && address.hasLongitude()) {
                        places.add(new Place(addressText(address), latLon(address.getLatitude(), address.getLongitude())));
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // The search logs the failure and returns an empty list instead of throwing.
            Logger.warn(TAG, "geocoder failed for \"" + query + "\": " + e.getMessage());
        }
        return places;
    }

    /** The address of a point, or null when the geocoder knows none. */
    @SuppressWarnings("deprecation")
    public String reverseGeocode(Context context, double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            // Asks for at most one address, and only the first one is used.
            List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addressText(addresses.get(0));
            }
        } catch (IOException | IllegalArgumentException e) {
            Logger.warn(TAG, "reverse geocoding failed: " + e.getMessage());
        }
        return null;
    }

    private static String addressText(Address address) {
        List<String> lines = new ArrayList<>();
        // getMaxAddressLineIndex is -1 when there are no lines, so the loop does not run. For
        // example, lines "1 Main St" and "Springfield" give "1 Main St, Springfield". With no
        // lines and no feature name the result is "".
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.add(address.getAddressLine(i));
        }
        if (lines.isEmpty() && address.getFeatureName() != null) {
            lines.add(address.getFeatureName());
        }
        return TextUtils.join(", ", lines);
    }

    /**
     * LatLon is built through Gson from a JSON object, so its fields must be named latitude and
     * longitude. Fields under other names would be left at their defaults.
     */
    private LatLon latLon(double latitude, double longitude) {
        JsonObject json = new JsonObject();
        json.addProperty("latitude", latitude);
        json.addProperty("longitude", longitude);
        return gson.fromJson(json, LatLon.class);
    }
}

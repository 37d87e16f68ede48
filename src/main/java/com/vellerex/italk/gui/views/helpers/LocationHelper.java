package com.vellerex.italk.gui.views.helpers;

import android.location.Location;
import android.text.TextUtils;

import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.location.ExtendLocation;

import java.util.Locale;

/**
 * Reads locations: a contact's, one stored as text ("latitude longitude"), and the text that
 * describes one.
 */
public class LocationHelper {

    /**
     * The contact's location, or null when it has none or it is the empty fix (0, 0).
     */
    public static ExtendLocation getContactExtendLocation(Contact contact) {
        if (contact == null) {
            return null;
        }
        ExtendLocation location = contact.getLocation();
        if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
            return null;
        }
        return location;
    }

    /**
     * Parses "latitude longitude" as the service stores the last self location (seven decimals,
     * a comma allowed as decimal separator). Null for an empty or unreadable text.
     */
    public static Location getLocationFromString(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.trim().split("\\s+");
        if (parts.length != 2) {
            return null;
        }
        try {
            Location location = new Location("");
            location.setLatitude(Double.parseDouble(parts[0].replace(',', '.')));
            location.setLongitude(Double.parseDouble(parts[1].replace(',', '.')));
            return location;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * The location's own description when it has one, otherwise its coordinates
     * ("32.0853, 34.7818"); empty for no location.
     */
    public static String getDisplayLocation(ExtendLocation location) {
        if (location == null) {
            return "";
        }
        if (!TextUtils.isEmpty(location.getText())) {
            return location.getText();
        }
        return String.format(Locale.US, "%.4f, %.4f", location.getLatitude(), location.getLongitude());
    }
}

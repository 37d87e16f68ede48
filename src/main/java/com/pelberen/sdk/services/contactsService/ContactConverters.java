/*
 * Maps an ExtendLocation to JSON text for a Room column and back, with null passing through.
 * Coordinates and time are written for every location. Accuracy, building id, floor and text are
 * written only when set, and toLocation restores each of them only when its key is present, so an
 * absent key leaves that field at its default. Failures are logged and give null.
 */
package com.pelberen.sdk.services.contactsService;

import androidx.room.TypeConverter;

import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.location.ExtendLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room converters of ContactDbHelper: a contact's location is kept as a JSON text.
 */
public class ContactConverters {

    private static final String TAG = ContactConverters.class.getSimpleName();

    @TypeConverter
    public static String fromLocation(ExtendLocation location) {
        if (location == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("time", location.getTime());
            // Accuracy is written only when set, so an unset accuracy stays unset after a round
            // trip.
            if (location.hasAccuracy()) {
                // Widened to double for JSON; toLocation narrows it back to float.
                json.put("accuracy", (double) location.getAccuracy());
            }
            if (location.getBuildingId() != null) {
                json.put("buildingId", location.getBuildingId());
            }
            if (location.getFloor() != null) {
                json.put("floor", location.getFloor());
            }
            if (location.getText() != null) {
                json.put("text", location.getText());
            }
            return json.toString();
        } catch (JSONException e) {
            Logger.error(TAG, "location not stored", e);
            return null;
        }
    }

    @TypeConverter
    public static ExtendLocation toLocation(String text) {
        // An empty string counts as no location, like null, and is not logged as unreadable.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            ExtendLocation location = new ExtendLocation();
            location.setLatitude(json.getDouble("latitude"));
            location.setLongitude(json.getDouble("longitude"));
            // A missing time reads as 0.
            location.setTime(json.optLong("time"));
            if (json.has("accuracy")) {
                location.setAccuracy((float) json.getDouble("accuracy"));
            }
            if (json.has("buildingId")) {
                // getInt throws when the value is not numeric, and the catch below then drops the
                // whole location, not just this field.
                location.setBuildingId(json.getInt("buildingId"));
            }
            if (json.has("floor")) {
                location.setFloor(json.getInt("floor"));
            }
            if (json.has("text")) {
                location.setText(json.getString("text"));
            }
            return location;
        } catch (JSONException e) {
            // Logs the raw text and returns null, so the contact still loads without a location.
            Logger.warn(TAG, "unreadable location: " + text);
            return null;
        }
    }
}

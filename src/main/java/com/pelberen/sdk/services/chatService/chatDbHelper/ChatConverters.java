/*
 * Converts chat values into column values that Room can store, and back again. Each from-method
 * turns a value into a Long or a String, and the matching to-method rebuilds it; null passes
 * through as null both ways. Attachments and locations are written as small JSON objects. Text
 * that fails to parse, or a state name with no matching constant, reads back as null instead of
 * throwing, so one bad row does not stop a query.
 */
package com.pelberen.sdk.services.chatService.chatDbHelper;

import android.location.Location;

import androidx.room.TypeConverter;

import com.pelberen.sdk.models.chat.ChatAttachment;
import com.pelberen.sdk.models.chat.ChatAttachmentType;
import com.pelberen.sdk.models.chat.ChatConversationMessageState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Room type converters of the chat database: a date as epoch milliseconds, a message state by
 * name, an attachment and a location as JSON text.
 */
public final class ChatConverters {

    /**
     * The class has only static converters, so it is never instantiated.
     */
    private ChatConverters() {
    }

    @TypeConverter
    public static Long fromDate(Date date) {
        // Stored as epoch milliseconds: a Date 1.5 s after the epoch becomes 1500, and
        // toDate(1500L) rebuilds an equal Date.
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date toDate(Long millis) {
        return millis == null ? null : new Date(millis);
    }

    @TypeConverter
    public static String fromState(ChatConversationMessageState state) {
        // Stores the constant's name, so a row holds whatever name the enum had when it was
        // written.
        return state == null ? null : state.name();
    }

    @TypeConverter
    public static ChatConversationMessageState toState(String name) {
        if (name == null) {
            return null;
        }
        try {
            // A stored name with no matching constant reads back as null rather than failing the
            // query.
            return ChatConversationMessageState.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @TypeConverter
    public static String fromAttachment(ChatAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("path", attachment.getPath());
            // The type key is left out when the attachment has none, and toAttachment reads that
            // back as no type.
            if (attachment.getChatAttachmentType() != null) {
                json.put("type", attachment.getChatAttachmentType().name());
            }
            json.put("hide", attachment.isHideAttachment());
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @TypeConverter
    public static ChatAttachment toAttachment(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            ChatAttachment attachment = new ChatAttachment();
            // isNull covers both a missing key and a JSON null, so either gives a null path
            // instead of the empty string optString would return.
            attachment.setPath(json.isNull("path") ? null : json.optString("path"));
            // With a null fallback this is null when no type was written, which skips the enum
            // lookup.
            String type = json.optString("type", null);
            if (type != null) {
                try {
                    attachment.setChatAttachmentType(ChatAttachmentType.valueOf(type));
                } catch (IllegalArgumentException ignored) {
                    // unknown type: kept without one
                }
            }
            // A missing hide key reads as false.
            attachment.setHideAttachment(json.optBoolean("hide"));
            return attachment;
        } catch (JSONException e) {
            // Malformed JSON yields null, so the row loads without an attachment.
            return null;
        }
    }

    @TypeConverter
    public static String fromLocation(Location location) {
        if (location == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            // Only the provider, coordinates and fix time are kept; any other Location fields come
            // back unset.
            json.put("provider", location.getProvider());
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("time", location.getTime());
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @TypeConverter
    public static Location toLocation(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // A missing provider falls back to "chat", so the Location constructor always gets a
            // name.
            Location location = new Location(json.optString("provider", "chat"));
            // Latitude and longitude are required: getDouble throws when either is missing, and
            // the catch turns that into null. A missing time reads as 0.
            location.setLatitude(json.getDouble("latitude"));
            location.setLongitude(json.getDouble("longitude"));
            location.setTime(json.optLong("time"));
            return location;
        } catch (JSONException e) {
            return null;
        }
    }
}

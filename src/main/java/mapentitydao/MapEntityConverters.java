/*
 * Converts the map entity fields that Room cannot store directly to and from strings. Three list
 * shapes and Exposure go through one shared Gson instance, and two enums go through their constant
 * names. In every pair a null value maps to null, so a null field round-trips as a NULL column.
 * PoiExtendedDaoImpl calls these static methods directly when it binds and reads rows.
 */
package mapentitydao;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.pelberen.sdk.models.entities.AlertStyle;
import com.pelberen.sdk.models.entities.poi.Exposure;
import com.pelberen.sdk.models.entities.poi.PoiExtendedData;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The map entities' TEXT columns: lists and the exposure as JSON text, enums by name. Text that
 * does not parse, or a name that is no constant, reads as null.
 */
public final class MapEntityConverters {

    /**
     * Gson is thread-safe, so one instance serves every call.
     */
    private static final Gson GSON = new Gson();
    /**
     * The anonymous TypeToken subclasses keep the full generic type at runtime, which Gson needs
     * to build typed nested lists; List.class alone would lose the element types.
     */
    private static final Type DOUBLES = new TypeToken<List<Double>>() { }.getType();
    private static final Type STRINGS = new TypeToken<List<String>>() { }.getType();
    /**
     * Three levels of nesting, so "[[[1.0,2.0],[3.0,4.0]]]" reads back as one list holding one
     * list of two two-number lists.
     */
    private static final Type AREA = new TypeToken<List<List<List<Double>>>>() { }.getType();

    /**
     * Only the static methods are used, so no instance is ever made.
     */
    private MapEntityConverters() {
    }

    @TypeConverter
    public static String fromDoubles(List<Double> values) {
        return toJson(values);
    }

    @TypeConverter
    public static List<Double> toDoubles(String json) {
        return fromJson(json, DOUBLES);
    }

    @TypeConverter
    public static String fromStrings(List<String> values) {
        return toJson(values);
    }

    @TypeConverter
    public static List<String> toStrings(String json) {
        return fromJson(json, STRINGS);
    }

    @TypeConverter
    public static String fromArea(List<List<List<Double>>> area) {
        return toJson(area);
    }

    @TypeConverter
    public static List<List<List<Double>>> toArea(String json) {
        return fromJson(json, AREA);
    }

    @TypeConverter
    public static String fromExposure(Exposure exposure) {
        return toJson(exposure);
    }

    @TypeConverter
    public static Exposure toExposure(String json) {
        return fromJson(json, Exposure.class);
    }

    @TypeConverter
    public static String fromEditPermission(PoiExtendedData.EditPermission permission) {
        // The stored text is the constant's name, so renaming a constant makes rows already stored
        // with the old name read back as null through toEnum.
        return permission == null ? null : permission.name();
    }

    @TypeConverter
    public static PoiExtendedData.EditPermission toEditPermission(String name) {
        return toEnum(PoiExtendedData.EditPermission.class, name);
    }

    @TypeConverter
    public static String fromAlertStyle(AlertStyle style) {
        return style == null ? null : style.name();
    }

    @TypeConverter
    public static AlertStyle toAlertStyle(String name) {
        return toEnum(AlertStyle.class, name);
    }

    private static String toJson(Object value) {
        // The null check matters because Gson.toJson(null) returns the text "null", which would be
        // stored instead of a NULL column.
        return value == null ? null : GSON.toJson(value);
    }

    /**
     * T is fixed by the caller's declared return type, so the cast is unchecked; a wrong Type here
     * surfaces later as a ClassCastException at the caller.
     */
    private static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * A linear scan is used instead of Enum.valueOf, which throws IllegalArgumentException on an
     * unknown name; here an unknown name gives null. The match is case-sensitive, so a name stored
     * in a different case also gives null.
     */
    private static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
        if (name == null) {
            return null;
        }
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equals(name)) {
                return constant;
            }
        }
        return null;
    }
}

/*
 * Collects the fields shared by the POI and geofence entities. Gson fills each one from the JSON
 * key named in its @SerializedName, and Room keeps each one as a column of the subclass table. The
 * class carries no Room @Entity annotation itself, so it has no table of its own. A field absent
 * from the JSON keeps its default: null for the strings and 0 for the timestamps.
 */
package com.pelberen.sdk.models.entities;

import androidx.annotation.NonNull;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the map entities (POIs and geofences): the fields every entity has. Its columns come
 * last in the PoiExtendedData and GeofenceExtendedData tables, and id is their primary key.
 * Timestamps are in seconds.
 */
public class Entity
{
    @PrimaryKey
    @NonNull
    @SerializedName("id")
    private String id = "";
    @SerializedName("type")
    private String type;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("description")
    private String description;
    @SerializedName("createdBy")
    private String createdBy;
    @SerializedName("updateBy")
    private String updateBy;
    /**
     * Held as a signed 32-bit int, so a value above 2147483647 makes Gson fail to parse the
     * payload rather than wrap around.
     */
    @SerializedName("creationTimestamp")
    private int creationTimestamp;
    @SerializedName("updateTimestamp")
    private int updateTimestamp;

    @NonNull
    public String getId()
    {
        return id;
    }

    public void setId(@NonNull String id)
    {
        this.id = id;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getCreatedBy()
    {
        return createdBy;
    }

    public void setCreatedBy(String createdBy)
    {
        this.createdBy = createdBy;
    }

    public String getUpdateBy()
    {
        return updateBy;
    }

    public void setUpdateBy(String updateBy)
    {
        this.updateBy = updateBy;
    }

    public int getCreationTimestamp()
    {
        return creationTimestamp;
    }

    public void setCreationTimestamp(int creationTimestamp)
    {
        this.creationTimestamp = creationTimestamp;
    }

    public int getUpdateTimestamp()
    {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(int updateTimestamp)
    {
        this.updateTimestamp = updateTimestamp;
    }
}

package com.pelberen.sdk.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A sensor whose notifications the user gets, a row of the Sensor table of SensorDbHelper.
 */
@Entity
public class Sensor {
    @PrimaryKey
    @NonNull
    private String id = "";
    private String name;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

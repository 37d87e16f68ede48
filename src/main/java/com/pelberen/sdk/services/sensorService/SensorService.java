package com.pelberen.sdk.services.sensorService;

import android.content.Context;

import androidx.room.Room;

import com.pelberen.sdk.models.Sensor;

import java.util.List;

/**
 * Opens the sensor database (SensorDbHelper.instance). Its table is read on the main thread.
 */
public class SensorService {

    private static final String DATABASE_NAME = "Sensors.db";

    private final SensorDbHelper database;

    public SensorService(Context context) {
        database = Room.databaseBuilder(context, SensorDbHelper.class, DATABASE_NAME)
                .allowMainThreadQueries()
                .build();
        SensorDbHelper.Companion.setInstance(database);
    }

    /** The stored sensors; empty when there are none. */
    public List<Sensor> getSensorTable() {
        return database.sensorDao().getAll();
    }
}

/*
 * Room database at schema version 1 for Sensor rows, exposing its DAO and a shared instance slot
 * that starts null.
 */
package com.pelberen.sdk.services.sensorService

import androidx.room.Database
import androidx.room.RoomDatabase

import com.pelberen.sdk.models.Sensor

import sensor.SensorDao

@Database(entities = [Sensor::class], version = 1, exportSchema = false)
abstract class SensorDbHelper : RoomDatabase() {
    abstract fun sensorDao(): SensorDao
    companion object {
        var instance: SensorDbHelper? = null
    }
}

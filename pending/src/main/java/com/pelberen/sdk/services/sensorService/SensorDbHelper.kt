package com.pelberen.sdk.services.sensorService

import androidx.room.RoomDatabase

import sensor.SensorDao

abstract class SensorDbHelper : RoomDatabase() {
    abstract fun sensorDao(): SensorDao
    companion object {
        /**
         * This shared handle stays null until assigned, so callers must check it before use.
         */
        var instance: SensorDbHelper? = null
    }
}

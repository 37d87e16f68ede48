/*
 * Room database at schema version 1 for TimeFrame rows, using TimeFrameConverters for its column
 * types, exposing its DAO and a shared nullable instance slot that starts null.
 */
package com.pelberen.sdk.services.timeFrameService

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.pelberen.sdk.models.TimeFrame

import timeframe.TimeFrameDao

@Database(entities = [TimeFrame::class], version = 1, exportSchema = false)
@TypeConverters(TimeFrameConverters::class)
abstract class TimeFrameDbHelper : RoomDatabase() {
    abstract fun timeFrameDao(): TimeFrameDao

    companion object {
        var instance: TimeFrameDbHelper? = null
    }
}

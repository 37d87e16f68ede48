package com.pelberen.sdk.services.timeFrameService

import androidx.room.RoomDatabase

import timeframe.TimeFrameDao

abstract class TimeFrameDbHelper : RoomDatabase() {
    abstract fun timeFrameDao(): TimeFrameDao

    companion object {
        /**
         * This shared handle stays null until assigned, so callers must check it before use.
         */
        var instance: TimeFrameDbHelper? = null
    }
}

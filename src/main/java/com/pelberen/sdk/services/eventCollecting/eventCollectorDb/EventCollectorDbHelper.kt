/*
 * Room database type exposing the event collector DAO and a shared instance slot that starts null.
 */
package com.pelberen.sdk.services.eventCollecting.eventCollectorDb

import androidx.room.RoomDatabase

import eventcollectordao.EventCollectorDao

abstract class EventCollectorDbHelper : RoomDatabase() {
    abstract fun eventCollectorDao(): EventCollectorDao

    companion object {
        var instance: EventCollectorDbHelper? = null
    }
}

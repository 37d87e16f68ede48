/*
 * Room database type exposing DAOs for geofences and map entity points, with a shared nullable
 * instance slot that starts null.
 */
package com.pelberen.sdk.services.mapEntityService.mapDbHelper

import androidx.room.RoomDatabase

import mapentitydao.GeofenceExtendedDao

import mapentitydao.MapEntityPointDao

abstract class MapEntityDbHelper : RoomDatabase() {
    abstract fun mapEntityDao(): GeofenceExtendedDao
    abstract fun mapEntityPointDao(): MapEntityPointDao

    companion object {
        var instance: MapEntityDbHelper? = null
    }
}

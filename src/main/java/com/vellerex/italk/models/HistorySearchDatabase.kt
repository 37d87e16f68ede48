/*
 * Declares the Room database with one HistorySearch table at schema version 1; Room generates the
 * implementation, including getHistoryDao, which gives access to the stored search history.
 */
package com.vellerex.italk.models

import androidx.room.RoomDatabase
import androidx.room.Database
import history.HistoryDao

@Database(entities = [HistorySearch::class], version = 1)
abstract class HistorySearchDatabase : RoomDatabase() {
    abstract fun getHistoryDao(): HistoryDao

    companion object{
        private var instance: HistorySearchDatabase? = null

        // Database callback that does no work
        private val emptyCallback: RoomDatabase.Callback = object : RoomDatabase.Callback() {
            override fun onCreate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
            }
        }

    }
}

package com.vellerex.italk.models

import a5.a0_2
import androidx.room.Database
import history.HistoryDao

/**
 * Room database whose only entity is HistorySearch; changing that entity requires raising the
 * version.
 */
@Database(entities = [HistorySearch::class], version = 1)
abstract class HistorySearchDatabase : a0_2() {
    abstract fun getHistoryDao(): HistoryDao

    companion object{
        private var instance: HistorySearchDatabase? = null

        // Database callback that does no work
        private val emptyCallback: a0_2.b_2 = object : a0_2.b_2() {
            override fun a(db: f5.b_2) {
            }
        }

    }
}

/*
 * Declares the Room database for call logs and pinned call logs, together with the migration from
 * schema version 12 to 13. Room runs MIGRATION_12_13 when it is registered on the builder and a
 * version 12 file is opened. The migration copies the old CallLogs rows into a new CallLog table
 * with renamed columns, then rebuilds PinnedCallLogs with a non-null, unique key. Each statement
 * depends on the ones before it.
 */
package com.pelberen.sdk.services.callLogsService.callLogDbHelper

import androidx.room.Database

import androidx.room.RoomDatabase

import androidx.room.TypeConverters

import com.pelberen.sdk.models.CallLog

import com.pelberen.sdk.models.PinnedCallLog

import android.database.Cursor

import androidx.room.migration.Migration

import androidx.sqlite.db.SupportSQLiteDatabase

import calllog.CallLogDao

import calllog.PinnedCallLogDao

@Database(entities = [CallLog::class, PinnedCallLog::class], version = 13, exportSchema = false)
@TypeConverters(CallLogConverters::class)
abstract class CallLogDbHelper : RoomDatabase() {
    abstract fun callLogDao(): CallLogDao
    abstract fun pinnedCallLogDao(): PinnedCallLogDao

    companion object {
        /**
         * Shared nullable slot for a built database; it starts null and nothing in this class
         * fills it.
         */
        var instance: CallLogDbHelper? = null
        val MIGRATION_12_13: Migration = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Among the columns this table declares, only id, duration and hasAttachment are
                // NOT NULL.
                database.execSQL("CREATE TABLE IF NOT EXISTS `CallLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callLogId` TEXT, `duration` INTEGER  NOT NULL, `address` TEXT, `date` TEXT, `contactDisplayName` TEXT, `typeOfChatMessage` INTEGER, `chatMessage` TEXT, `affiliation` TEXT, `callLogState` INTEGER, `lastActiveSpeakerId` TEXT, `lastActiveSpeakerDisplayName` TEXT, `callLogAction` INTEGER, `hasAttachment` INTEGER NOT NULL)")

                // Older CallLogs tables may lack some columns; add them before copying the rows.
                val cursor: Cursor = database.query("SELECT * FROM `CallLogs` LIMIT 0")
                // A LIMIT 0 query returns no rows but still reports the column names, so
                // getColumnIndex returns -1 for any column the table lacks.
                val hasCallLogId = cursor.getColumnIndex("callLogID") != -1
                val hasTypeOfChatMessage = cursor.getColumnIndex("typeOfChatMessage") != -1
                val hasAffiliation = cursor.getColumnIndex("affiliation") != -1
                cursor.close()

                if (!hasCallLogId) {
                    database.execSQL("ALTER TABLE `CallLogs` ADD COLUMN `callLogId` TEXT")
                }
                if (!hasTypeOfChatMessage) {
                    database.execSQL("ALTER TABLE `CallLogs` ADD COLUMN `typeOfChatMessage` INTEGER")
                }
                if (!hasAffiliation) {
                    database.execSQL("ALTER TABLE `CallLogs` ADD COLUMN `affiliation` TEXT")
                }

                // Without these defaults the copy below would violate the NOT NULL columns and
                // abort the migration; for example, a row with Duration NULL arrives with duration
                // 0.
                database.execSQL("UPDATE CallLogs SET ChatAttachedFile = 0 WHERE ChatAttachedFile IS NULL")
                database.execSQL("UPDATE CallLogs SET Duration = 0 WHERE Duration IS NULL")
                // Columns map by position, so State becomes callLogState and ChatAttachedFile
                // becomes hasAttachment; id is not copied, so AUTOINCREMENT assigns fresh ids.
                database.execSQL("INSERT INTO `CallLog` (`callLogId`, `duration`, `address`, `date`, `contactDisplayName`, `typeOfChatMessage`, `chatMessage`, `affiliation`, `callLogState`, `lastActiveSpeakerId`, `lastActiveSpeakerDisplayName`, `callLogAction`, `hasAttachment`) SELECT `callLogID`, `Duration`, `Address`, `Date`, `ContactDisplayName`, `typeOfChatMessage`, `ChatMessage`, `affiliation`, `State`, `LastActiveContact`, `LastActiveContactDisplayName`, `ActionType`, `ChatAttachedFile`" + "FROM `CallLogs`")
                database.execSQL("DROP TABLE `CallLogs`")

                database.execSQL("CREATE TABLE IF NOT EXISTS `TempPinnedCallLogs` (`pinnedCallLogContactId` TEXT PRIMARY KEY NOT NULL)")
                database.execSQL("UPDATE PinnedCallLogs SET pinnedCallLogContactId = '' WHERE pinnedCallLogContactId IS NULL")
                // INSERT OR IGNORE keeps one copy of each key, so old rows 'a', 'a', NULL, NULL
                // leave only 'a' and the empty string.
                database.execSQL("INSERT OR IGNORE INTO TempPinnedCallLogs (pinnedCallLogContactId) SELECT pinnedCallLogContactId FROM PinnedCallLogs")
                database.execSQL("DROP TABLE `PinnedCallLogs`")
                database.execSQL("CREATE TABLE IF NOT EXISTS `PinnedCallLogs` (`pinnedCallLogContactId` TEXT PRIMARY KEY NOT NULL)")
                database.execSQL("INSERT INTO PinnedCallLogs (pinnedCallLogContactId) SELECT pinnedCallLogContactId FROM TempPinnedCallLogs")
                database.execSQL("DROP TABLE `TempPinnedCallLogs`")
            }
        }
    }
}

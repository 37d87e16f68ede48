/*
 * Declares the Room database for contacts and the migration from schema version 9 to 10. The
 * migration creates the new Contact table and replaces NULL with 0 in the old Contacts columns
 * that feed NOT NULL targets. It then copies every row across with renamed columns and drops the
 * old table. The clean-up must come before the copy, or a single NULL would make the INSERT, and
 * with it the migration, fail.
 */
package com.pelberen.sdk.services.contactsService

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import androidx.room.migration.Migration

import androidx.sqlite.db.SupportSQLiteDatabase

import com.pelberen.sdk.models.contacts.Contact
import contact.ContactDao

@Database(entities = [Contact::class], version = 10, exportSchema = false)
@TypeConverters(ContactConverters::class)
abstract class ContactDbHelper : RoomDatabase() {
    abstract fun contactDao(): ContactDao

    companion object {
        /**
         * Shared nullable slot that starts null; nothing in this class assigns it.
         */
        var instance: ContactDbHelper? = null
        val MIGRATION_9_10: Migration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Every INTEGER column except type is NOT NULL, while the text columns accept
                // NULL.
                database.execSQL("CREATE TABLE IF NOT EXISTS `Contact` (`id` TEXT PRIMARY KEY NOT NULL, `displayName` TEXT, `audioSupport` INTEGER  NOT NULL, `videoSupport` INTEGER  NOT NULL, `mapSupport` INTEGER  NOT NULL, `messageSupport` INTEGER  NOT NULL, `mutePtt` INTEGER  NOT NULL, `muteChat` INTEGER  NOT NULL, `favorite` INTEGER  NOT NULL, `enabledPttLocking` INTEGER  NOT NULL, `isPinned` INTEGER  NOT NULL, `type` INTEGER, `pttTime` INTEGER  NOT NULL, `priority` INTEGER  NOT NULL, `role` TEXT, `department` TEXT, `shortCode` TEXT, `info` TEXT, `phone` TEXT, `email` TEXT, `color` TEXT, `pushToAction` TEXT, `permission` TEXT, `groupOnlyBroadcast` INTEGER  NOT NULL, `isGroupAdmin` INTEGER  NOT NULL, `location` TEXT)")

                // For example, an old row with audioSupport NULL is copied with audioSupport 0;
                // type gets no update because its target column allows NULL.
                database.execSQL("UPDATE Contacts SET audioSupport = 0 WHERE audioSupport IS NULL")
                database.execSQL("UPDATE Contacts SET videoSupport = 0 WHERE videoSupport IS NULL")
                database.execSQL("UPDATE Contacts SET mapSupport = 0 WHERE mapSupport IS NULL")
                database.execSQL("UPDATE Contacts SET messageSupport = 0 WHERE messageSupport IS NULL")
                database.execSQL("UPDATE Contacts SET mute = 0 WHERE mute IS NULL")
                database.execSQL("UPDATE Contacts SET muteChat = 0 WHERE muteChat IS NULL")
                database.execSQL("UPDATE Contacts SET isFavorites = 0 WHERE isFavorites IS NULL")
                database.execSQL("UPDATE Contacts SET columnPttLocking = 0 WHERE columnPttLocking IS NULL")
                database.execSQL("UPDATE Contacts SET isPinned = 0 WHERE isPinned IS NULL")
                database.execSQL("UPDATE Contacts SET columnPttTime = 0 WHERE columnPttTime IS NULL")
                database.execSQL("UPDATE Contacts SET columnPriority = 0 WHERE columnPriority IS NULL")

                // Columns map by position: mute becomes mutePtt, isFavorites becomes favorite,
                // columnInfo becomes info and columnLocation becomes location. groupOnlyBroadcast
                // and isGroupAdmin have no source column, so every row gets 0.
                database.execSQL("INSERT INTO `Contact` (`id`, `displayName`, `audioSupport`, `videoSupport`, `mapSupport`, `messageSupport`, `mutePtt`, `muteChat`, `favorite`, `enabledPttLocking`, `isPinned`, `type`, `pttTime`, `priority`, `role`, `department`, `shortCode`, `info`, `phone`, `email`, `color`, `pushToAction`, `permission`, `groupOnlyBroadcast`, `isGroupAdmin`, `location`) SELECT `id`, `displayName`, `audioSupport`, `videoSupport`, `mapSupport`, `messageSupport`, `mute`, `muteChat`, `isFavorites`, `columnPttLocking`, `isPinned`, `type`, `columnPttTime`, `columnPriority`, `role`, `department`, `shortCode`, `columnInfo`, `phone`, `email`, `color`, `pushToAction`, `permission`, 0, 0, `columnLocation`" + "FROM `Contacts`")
                // Dropping the old table only after the copy keeps its rows available to the
                // INSERT.
                database.execSQL("DROP TABLE `Contacts`")
            }
        }
    }
}

/*
 * Builds and opens the Room database that holds a single table, history_search_table, and hands
 * out its DAO. createOpenHelper wires a RoomOpenHelper delegate whose callbacks create, drop,
 * validate and open that table, forwarding open and create events to any registered callbacks in
 * list order. onOpen stores the live connection and starts the invalidation tracker, which watches
 * the same table named in createInvalidationTracker. getHistoryDao lazily builds one
 * SearchHistoryDao_Impl per database instance and shares it across threads through the volatile
 * historyDao field.
 */
package com.vellerex.italk.models;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.HistoryDao;
import dao.SearchHistoryDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uc.x9_2;

public final class HistorySearchDatabase_Impl extends HistorySearchDatabase {
    // Always 0; read (and discarded) at the start of several delegate callbacks.
    public static final int CLASS_INIT_MARKER;
    public volatile SearchHistoryDao_Impl historyDao;

    static {
        CLASS_INIT_MARKER = 0;
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The delegate is built with schema version 2, and the two hash strings passed after it
        // are what RoomOpenHelper compares against the stored identity hash to decide whether the
        // on-disk schema matches.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(2) {
            @Override
            public final void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Only the one data table is dropped; the loop below walks the registered
                // callbacks without invoking any callback method on them.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `history_search_table`");
                int marker = HistorySearchDatabase_Impl.CLASS_INIT_MARKER;
                List callbacks = HistorySearchDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        HistorySearchDatabase_Impl.this.mCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                int marker = HistorySearchDatabase_Impl.CLASS_INIT_MARKER;
                List callbacks = HistorySearchDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        HistorySearchDatabase_Impl.this.mCallbacks.get(i).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                int marker = HistorySearchDatabase_Impl.CLASS_INIT_MARKER;
                // The connection is stored before the tracker and callbacks run, so anything they
                // trigger already sees mDatabase set.
                HistorySearchDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                HistorySearchDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List callbacks = HistorySearchDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        HistorySearchDatabase_Impl.this.mCallbacks.get(i).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                x9_2.E(supportSQLiteDatabase);
            }

            @Override
            public final void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // search is the primary key, so the table can hold at most one row per search
                // string; location and contactId may be null.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `history_search_table` (`date` INTEGER NOT NULL, `search` TEXT NOT NULL, `location` TEXT, `contactId` TEXT, PRIMARY KEY(`search`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id 42 with INSERT OR REPLACE keeps exactly one identity-hash row
                // no matter how often this runs.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6a834e70194bc27c09c4b0c74b2dc490')");
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                HashMap hashMap = new HashMap(4);
                // Column arguments are name, SQL type, not-null flag, primary-key position (0
                // means not part of the key), default value and creation source; only search has
                // position 1.
                hashMap.put("date", new TableInfo.Column("date", "INTEGER", true, 0, (String) null, 1));
                hashMap.put("search", new TableInfo.Column("search", "TEXT", true, 1, (String) null, 1));
                hashMap.put("location", new TableInfo.Column("location", "TEXT", false, 0, (String) null, 1));
                hashMap.put("contactId", new TableInfo.Column("contactId", "TEXT", false, 0, (String) null, 1));
                // The expected table declares no foreign keys and no indices, so an index added on
                // disk would make validation fail.
                TableInfo tableInfo = new TableInfo("history_search_table", hashMap, new HashSet(0), new HashSet(0));
                TableInfo existing = TableInfo.read(supportSQLiteDatabase, "history_search_table");
                if (tableInfo.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(true, (String) null);
                }
                // On mismatch the result carries both the expected and the found table
                // descriptions, so the failure message shows exactly which column differs.
                return new RoomOpenHelper.ValidationResult(false, "history_search_table(com.vellerex.italk.models.HistorySearchItem).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
            }
        }, "6a834e70194bc27c09c4b0c74b2dc490", "f36c1c1ea5f38548c814288041b22ab3")).build());
    }

    @Override
    public final List getAutoMigrations(LinkedHashMap linkedHashMap) {
        // No automatic migrations are supplied; the schema version is handled only by migrations
        // given through the configuration.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // HistoryDao is registered with an empty list, meaning it needs no type converters.
        hashMap.put(HistoryDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final HistoryDao getHistoryDao() {
        HistoryDao dao;
        // Fast path without locking; the volatile read makes a DAO published by another thread
        // visible here.
        if (this.historyDao != null) {
            return this.historyDao;
        }
        synchronized (this) {
            // Rechecked under the lock so two threads racing past the first check still create
            // only one DAO.
            if (this.historyDao == null) {
                this.historyDao = new SearchHistoryDao_Impl(this);
            }
            dao = this.historyDao;
        }
        return dao;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no shadow tables and no views, so observers are notified only for
        // changes to history_search_table.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "history_search_table");
    }
}

package com.pelberen.sdk.services.eventCollecting.eventCollectorDb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import eventcollectordao.EventCollectorDao;
import eventcollectordao.EventCollectorDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventCollectorDbHelper_Impl extends EventCollectorDbHelper {
  public volatile EventCollectorDaoImpl eventCollectorDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
    // The first hash passed after the callback is the one createAllTables() writes into
    // room_master_table. Change both together whenever the table or its index changes.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(3) {
      // creates the tables and records the schema identity hash
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EventCollectorData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `eventCollectorReason` TEXT, `eventCollectorType` TEXT, `userId` TEXT, `orgId` TEXT, `userName` TEXT, `appVersion` TEXT, `networkType` TEXT, `deviceInfo` TEXT, `osVersion` TEXT, `timestamp` INTEGER, `destinationId` TEXT, `destinationName` TEXT, `stackTrace` TEXT, `freeText` TEXT, `lon` REAL, `lat` REAL)");
        // No two rows may share both timestamp and eventCollectorType, so a second event of the
        // same type at the same timestamp conflicts with the first. onValidateSchema() expects
        // exactly this unique index, ascending on both columns, so change it in both places.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_EventCollectorData_timestamp_eventCollectorType` ON `EventCollectorData` (`timestamp`, `eventCollectorType`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under key 42, so running creation again overwrites
        // the hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a467901323be5257acb11bf325964042')");
      }

      // drops the tables
      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `EventCollectorData`");
        // Each entry is touched only through getClass(), so no callback method runs here, and a
        // null entry throws NullPointerException. The size is read once, so entries appended
        // during the loop are not visited.
        final List _callbacks = EventCollectorDbHelper_Impl.this.mCallbacks;
        if (_callbacks != null) {
          int _size = _callbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            EventCollectorDbHelper_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      // notifies the registered callbacks that the database was created
      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        final List _callbacks = EventCollectorDbHelper_Impl.this.mCallbacks;
        if (_callbacks != null) {
          int _size = _callbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            EventCollectorDbHelper_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // keeps the opened database and notifies the registered callbacks
      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before internalInitInvalidationTracker() and the callbacks run, so
        // both already see it as the open one.
        EventCollectorDbHelper_Impl.this.mDatabase = _db;
        EventCollectorDbHelper_Impl.this.internalInitInvalidationTracker(_db);
        final List _callbacks = EventCollectorDbHelper_Impl.this.mCallbacks;
        if (_callbacks != null) {
          int _size = _callbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            EventCollectorDbHelper_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public final void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // compares the expected schema with the one found in the database
      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // There is one entry per column of the CREATE TABLE in createAllTables(), and the capacity
        // of 17 matches the 17 columns. The third argument is false everywhere because no column is
        // NOT NULL, and the fourth is 1 only for id, the primary key. A column changed in only one
        // of the two places makes this check fail.
        final HashMap<String, TableInfo.Column> _columnsEventCollectorData = new HashMap<String, TableInfo.Column>(17);
        _columnsEventCollectorData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsEventCollectorData.put("eventCollectorReason", new TableInfo.Column("eventCollectorReason", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("eventCollectorType", new TableInfo.Column("eventCollectorType", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("orgId", new TableInfo.Column("orgId", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("appVersion", new TableInfo.Column("appVersion", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("networkType", new TableInfo.Column("networkType", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("deviceInfo", new TableInfo.Column("deviceInfo", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("osVersion", new TableInfo.Column("osVersion", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        _columnsEventCollectorData.put("destinationId", new TableInfo.Column("destinationId", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("destinationName", new TableInfo.Column("destinationName", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("stackTrace", new TableInfo.Column("stackTrace", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("freeText", new TableInfo.Column("freeText", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("lon", new TableInfo.Column("lon", "REAL", false, 0, null, 1));
        _columnsEventCollectorData.put("lat", new TableInfo.Column("lat", "REAL", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventCollectorData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventCollectorData = new HashSet<TableInfo.Index>(1);
        _indicesEventCollectorData.add(new TableInfo.Index("index_EventCollectorData_timestamp_eventCollectorType", true, Arrays.asList("timestamp", "eventCollectorType"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoEventCollectorData = new TableInfo("EventCollectorData", _columnsEventCollectorData, _foreignKeysEventCollectorData, _indicesEventCollectorData);
        final TableInfo _existingEventCollectorData = TableInfo.read(_db, "EventCollectorData");
        // A mismatch is reported by returning false with the expected and found layouts in the
        // message, not by throwing.
        if (!_infoEventCollectorData.equals(_existingEventCollectorData)) {
          return new RoomOpenHelper.ValidationResult(false, "EventCollectorData(com.pelberen.sdk.models.eventCollecting.EventCollectorData).\n"
                  + " Expected:\n" + _infoEventCollectorData + "\n"
                  + " Found:\n" + _existingEventCollectorData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a467901323be5257acb11bf325964042", "686dc955ee520a5d1ecd9aa22f981270");
    final SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context);
    _builder.name(_configuration.name);
    _builder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _helperConfiguration = _builder.build();
    return _configuration.sqliteOpenHelperFactory.create(_helperConfiguration);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names passed here mirror the tables created in createAllTables(), so a table added
    // there belongs here too.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EventCollectorData");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `EventCollectorData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EventCollectorDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList(new Migration[0]);
  }

  /**
   * The volatile field lets the unlocked read see a fully built instance. The second check under
   * the lock keeps two threads from each creating one.
   */
  @Override
  public final EventCollectorDao eventCollectorDao() {
    if (eventCollectorDao != null) {
      return eventCollectorDao;
    } else {
      synchronized(this) {
        if(eventCollectorDao == null) {
          eventCollectorDao = new EventCollectorDaoImpl(this);
        }
        return eventCollectorDao;
      }
    }
  }
}

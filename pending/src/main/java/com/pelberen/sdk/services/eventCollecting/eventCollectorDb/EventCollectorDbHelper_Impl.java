package com.pelberen.sdk.services.eventCollecting.eventCollectorDb;

import a5.b0_2;
import a5.j_2;
import a5.q_2;

import eventcollectordao.EventCollectorDao;
import eventcollectordao.EventCollectorDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uc.x9_2;

public final class EventCollectorDbHelper_Impl extends EventCollectorDbHelper {
  public volatile EventCollectorDaoImpl eventCollectorDao;

  @Override
  public final f5.c_2 f(j_2 _configuration) {
    // The first hash passed after the callback is the one a() writes into room_master_table.
    // Change both together whenever the table or its index changes.
    final b0_2 _openCallback = new b0_2(_configuration, new b0_2.b_2(3) {
      // creates the tables and records the schema identity hash
      @Override
      public final void a(f5.b_2 _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EventCollectorData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `eventCollectorReason` TEXT, `eventCollectorType` TEXT, `userId` TEXT, `orgId` TEXT, `userName` TEXT, `appVersion` TEXT, `networkType` TEXT, `deviceInfo` TEXT, `osVersion` TEXT, `timestamp` INTEGER, `destinationId` TEXT, `destinationName` TEXT, `stackTrace` TEXT, `freeText` TEXT, `lon` REAL, `lat` REAL)");
        // No two rows may share both timestamp and eventCollectorType, so a second event of the
        // same type at the same timestamp conflicts with the first. g() expects exactly this
        // unique index, ascending on both columns, so change it in both places.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_EventCollectorData_timestamp_eventCollectorType` ON `EventCollectorData` (`timestamp`, `eventCollectorType`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under key 42, so running creation again overwrites
        // the hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a467901323be5257acb11bf325964042')");
      }

      // drops the tables
      @Override
      public final void b(f5.b_2 _db) {
        _db.execSQL("DROP TABLE IF EXISTS `EventCollectorData`");
        // Each entry is touched only through getClass(), so no callback method runs here, and a
        // null entry throws NullPointerException. The size is read once, so entries appended
        // during the loop are not visited.
        final List _callbacks = EventCollectorDbHelper_Impl.this.g;
        if (_callbacks != null) {
          int _size = _callbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            EventCollectorDbHelper_Impl.this.g.get(_i).getClass();
          }
        }
      }

      // notifies the registered callbacks that the database was created
      @Override
      public final void c(f5.b_2 _db) {
        final List _callbacks = EventCollectorDbHelper_Impl.this.g;
        if (_callbacks != null) {
          int _size = _callbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            EventCollectorDbHelper_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      // keeps the opened database and notifies the registered callbacks
      @Override
      public final void d(f5.b_2 _db) {
        // The database is stored before o() and the callbacks run, so both already see it as the
        // open one.
        EventCollectorDbHelper_Impl.this.a = _db;
        EventCollectorDbHelper_Impl.this.o(_db);
        final List _callbacks = EventCollectorDbHelper_Impl.this.g;
        if (_callbacks != null) {
          int _size = _callbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            EventCollectorDbHelper_Impl.this.g.get(_i).b(_db);
          }
        }
      }

      @Override
      public final void e(f5.b_2 _db) {
      }

      @Override
      public final void f(f5.b_2 _db) {
        x9_2.E(_db);
      }

      // compares the expected schema with the one found in the database
      @Override
      public final b0_2.c_2 g(f5.b_2 _db) {
        // There is one entry per column of the CREATE TABLE in a(), and the capacity of 17 matches
        // the 17 columns. The third argument is false everywhere because no column is NOT NULL,
        // and the fourth is 1 only for id, the primary key. A column changed in only one of the
        // two places makes this check fail.
        final HashMap<String, c5.a_2.a_3> _columnsEventCollectorData = new HashMap<String, c5.a_2.a_3>(17);
        _columnsEventCollectorData.put("id", new c5.a_2.a_3("id", "INTEGER", false, 1, null, 1));
        _columnsEventCollectorData.put("eventCollectorReason", new c5.a_2.a_3("eventCollectorReason", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("eventCollectorType", new c5.a_2.a_3("eventCollectorType", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("userId", new c5.a_2.a_3("userId", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("orgId", new c5.a_2.a_3("orgId", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("userName", new c5.a_2.a_3("userName", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("appVersion", new c5.a_2.a_3("appVersion", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("networkType", new c5.a_2.a_3("networkType", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("deviceInfo", new c5.a_2.a_3("deviceInfo", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("osVersion", new c5.a_2.a_3("osVersion", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("timestamp", new c5.a_2.a_3("timestamp", "INTEGER", false, 0, null, 1));
        _columnsEventCollectorData.put("destinationId", new c5.a_2.a_3("destinationId", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("destinationName", new c5.a_2.a_3("destinationName", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("stackTrace", new c5.a_2.a_3("stackTrace", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("freeText", new c5.a_2.a_3("freeText", "TEXT", false, 0, null, 1));
        _columnsEventCollectorData.put("lon", new c5.a_2.a_3("lon", "REAL", false, 0, null, 1));
        _columnsEventCollectorData.put("lat", new c5.a_2.a_3("lat", "REAL", false, 0, null, 1));
        final HashSet<c5.a_2.c_2> _foreignKeysEventCollectorData = new HashSet<c5.a_2.c_2>(0);
        final HashSet<c5.a_2.e_2> _indicesEventCollectorData = new HashSet<c5.a_2.e_2>(1);
        _indicesEventCollectorData.add(new c5.a_2.e_2("index_EventCollectorData_timestamp_eventCollectorType", true, Arrays.asList("timestamp", "eventCollectorType"), Arrays.asList("ASC", "ASC")));
        final c5.a_2 _infoEventCollectorData = new c5.a_2("EventCollectorData", _columnsEventCollectorData, _foreignKeysEventCollectorData, _indicesEventCollectorData);
        final c5.a_2 _existingEventCollectorData = c5.a_2.a(_db, "EventCollectorData");
        // A mismatch is reported by returning false with the expected and found layouts in the
        // message, not by throwing.
        if (!_infoEventCollectorData.equals(_existingEventCollectorData)) {
          return new b0_2.c_2(false, "EventCollectorData(com.pelberen.sdk.models.eventCollecting.EventCollectorData).\n"
                  + " Expected:\n" + _infoEventCollectorData + "\n"
                  + " Found:\n" + _existingEventCollectorData);
        }
        return new b0_2.c_2(true, null);
      }
    }, "a467901323be5257acb11bf325964042", "686dc955ee520a5d1ecd9aa22f981270");
    final f5.c_2.b_2.a_2 _builder = f5.c_2.b_2.a(_configuration.a);
    _builder.b = _configuration.b;
    _builder.c = _openCallback;
    final f5.c_2.b_2 _helperConfiguration = _builder.a();
    return _configuration.c.create(_helperConfiguration);
  }

  @Override
  public final q_2 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names passed here mirror the tables created in a(), so a table added there belongs
    // here too.
    return new q_2(this, _shadowTablesMap, _viewTables, "EventCollectorData");
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> k() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EventCollectorDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final Set<Class<? extends jj.g>> j() {
    final HashSet<Class<? extends jj.g>> _autoMigrationSpecsSet = new HashSet<Class<? extends jj.g>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final List h(LinkedHashMap autoMigrationSpecs) {
    return Arrays.asList(new b5.a_2[0]);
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

package com.pelberen.sdk.services.mapEntityService.mapDbHelper;

import a5.b0_2;
import a5.j_2;
import a5.q_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mapentitydao.GeofenceExtendedDao;
import mapentitydao.GeofenceExtendedDaoImpl;
import mapentitydao.MapEntityPointDao;
import mapentitydao.PoiExtendedDaoImpl;

import uc.x9_2;

public final class MapEntityDbHelper_Impl extends MapEntityDbHelper {
  public volatile PoiExtendedDaoImpl poiExtendedDao;

  public volatile GeofenceExtendedDaoImpl _geofenceExtendedDao;

  @Override
  public final f5.c_2 f(j_2 _configuration) {
    // The first hash must equal the one a() writes into room_master_table, so change both together
    // with any schema change.
    final b0_2 _openCallback = new b0_2(_configuration, new b0_2.b_2(2) {
      // creates the tables and records the schema identity hash
      @Override
      public final void a(f5.b_2 _db) {
        // id is a TEXT NOT NULL primary key, so a row with an existing id conflicts and a null id
        // is rejected. The INTEGER NOT NULL columns reject null too. No index is created, and g()
        // expects none.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PoiExtendedData` (`symbol` TEXT, `perimeter` INTEGER NOT NULL, `location` TEXT, `geofenceId` TEXT, `exposure` TEXT, `editPermission` TEXT, `creatorId` TEXT, `organizationId` TEXT, `severity` INTEGER NOT NULL, `color` TEXT, `id` TEXT NOT NULL, `type` TEXT, `displayName` TEXT, `description` TEXT, `createdBy` TEXT, `updateBy` TEXT, `creationTimestamp` INTEGER NOT NULL, `updateTimestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The columns from organizationId to updateTimestamp are spelled the same as in
        // PoiExtendedData but are declared separately. An edit to one table does not carry over to
        // the other.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GeofenceExtendedData` (`area` TEXT, `proximity` INTEGER NOT NULL, `active` INTEGER NOT NULL, `dynamicGroup` INTEGER NOT NULL, `affectedContacts` TEXT, `alertedContacts` TEXT, `receivers` TEXT, `alertOnEnter` INTEGER NOT NULL, `alertOnLeave` INTEGER NOT NULL, `alertOnEnterStyle` TEXT, `alertOnLeaveStyle` TEXT, `alarm` INTEGER NOT NULL, `editable` INTEGER NOT NULL, `organizationId` TEXT, `severity` INTEGER NOT NULL, `color` TEXT, `id` TEXT NOT NULL, `type` TEXT, `displayName` TEXT, `description` TEXT, `createdBy` TEXT, `updateBy` TEXT, `creationTimestamp` INTEGER NOT NULL, `updateTimestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row under key 42, so running creation again overwrites the
        // hash rather than duplicating it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '547f242c0a3f7eae5111386dd91ddc54')");
      }

      // drops the tables
      @Override
      public final void b(f5.b_2 _db) {
        // Neither table declares a foreign key, and g() expects none, so the order of these drops
        // does not matter.
        _db.execSQL("DROP TABLE IF EXISTS `PoiExtendedData`");
        _db.execSQL("DROP TABLE IF EXISTS `GeofenceExtendedData`");
        // Callbacks are touched only through getClass(), so none of their methods runs, and a null
        // entry throws NullPointerException. The size is read once.
        final List _callbacks = MapEntityDbHelper_Impl.this.g;
        if (_callbacks != null) {
          int _size = _callbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MapEntityDbHelper_Impl.this.g.get(_i).getClass();
          }
        }
      }

      // notifies the registered callbacks that the database was created
      @Override
      public final void c(f5.b_2 _db) {
        final List _callbacks = MapEntityDbHelper_Impl.this.g;
        if (_callbacks != null) {
          int _size = _callbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MapEntityDbHelper_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      // keeps the opened database and notifies the registered callbacks
      @Override
      public final void d(f5.b_2 _db) {
        // The database is stored before o() and the callbacks run, so both see it as the open one.
        MapEntityDbHelper_Impl.this.a = _db;
        MapEntityDbHelper_Impl.this.o(_db);
        final List _callbacks = MapEntityDbHelper_Impl.this.g;
        if (_callbacks != null) {
          int _size = _callbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MapEntityDbHelper_Impl.this.g.get(_i).b(_db);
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
        // The capacity of 18 matches the 18 columns. The third argument is true exactly for the
        // NOT NULL columns: perimeter, severity, id, creationTimestamp and updateTimestamp. The
        // fourth is 1 only on id, the primary key. Any edit to the CREATE TABLE in a() must be
        // mirrored here, or the check fails.
        final HashMap<String, c5.a_2.a_3> _columnsPoiExtendedData = new HashMap<String, c5.a_2.a_3>(18);
        _columnsPoiExtendedData.put("symbol", new c5.a_2.a_3("symbol", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("perimeter", new c5.a_2.a_3("perimeter", "INTEGER", true, 0, null, 1));
        _columnsPoiExtendedData.put("location", new c5.a_2.a_3("location", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("geofenceId", new c5.a_2.a_3("geofenceId", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("exposure", new c5.a_2.a_3("exposure", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("editPermission", new c5.a_2.a_3("editPermission", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("creatorId", new c5.a_2.a_3("creatorId", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("organizationId", new c5.a_2.a_3("organizationId", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("severity", new c5.a_2.a_3("severity", "INTEGER", true, 0, null, 1));
        _columnsPoiExtendedData.put("color", new c5.a_2.a_3("color", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("id", new c5.a_2.a_3("id", "TEXT", true, 1, null, 1));
        _columnsPoiExtendedData.put("type", new c5.a_2.a_3("type", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("displayName", new c5.a_2.a_3("displayName", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("description", new c5.a_2.a_3("description", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("createdBy", new c5.a_2.a_3("createdBy", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("updateBy", new c5.a_2.a_3("updateBy", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("creationTimestamp", new c5.a_2.a_3("creationTimestamp", "INTEGER", true, 0, null, 1));
        _columnsPoiExtendedData.put("updateTimestamp", new c5.a_2.a_3("updateTimestamp", "INTEGER", true, 0, null, 1));
        final HashSet<c5.a_2.c_2> _foreignKeysPoiExtendedData = new HashSet<c5.a_2.c_2>(0);
        final HashSet<c5.a_2.e_2> _indicesPoiExtendedData = new HashSet<c5.a_2.e_2>(0);
        final c5.a_2 _infoPoiExtendedData = new c5.a_2("PoiExtendedData", _columnsPoiExtendedData, _foreignKeysPoiExtendedData, _indicesPoiExtendedData);
        final c5.a_2 _existingPoiExtendedData = c5.a_2.a(_db, "PoiExtendedData");
        // PoiExtendedData is checked first and returns at once on a mismatch. When both tables
        // differ, only PoiExtendedData is reported until it matches.
        if (!_infoPoiExtendedData.equals(_existingPoiExtendedData)) {
          return new b0_2.c_2(false, "PoiExtendedData(com.pelberen.sdk.models.entities.poi.PoiExtendedData).\n"
                  + " Expected:\n" + _infoPoiExtendedData + "\n"
                  + " Found:\n" + _existingPoiExtendedData);
        }
        // The capacity of 24 matches the 24 columns. true marks the 11 NOT NULL columns, and 1 in
        // the fourth argument marks id alone.
        final HashMap<String, c5.a_2.a_3> _columnsGeofenceExtendedData = new HashMap<String, c5.a_2.a_3>(24);
        _columnsGeofenceExtendedData.put("area", new c5.a_2.a_3("area", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("proximity", new c5.a_2.a_3("proximity", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("active", new c5.a_2.a_3("active", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("dynamicGroup", new c5.a_2.a_3("dynamicGroup", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("affectedContacts", new c5.a_2.a_3("affectedContacts", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("alertedContacts", new c5.a_2.a_3("alertedContacts", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("receivers", new c5.a_2.a_3("receivers", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("alertOnEnter", new c5.a_2.a_3("alertOnEnter", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("alertOnLeave", new c5.a_2.a_3("alertOnLeave", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("alertOnEnterStyle", new c5.a_2.a_3("alertOnEnterStyle", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("alertOnLeaveStyle", new c5.a_2.a_3("alertOnLeaveStyle", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("alarm", new c5.a_2.a_3("alarm", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("editable", new c5.a_2.a_3("editable", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("organizationId", new c5.a_2.a_3("organizationId", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("severity", new c5.a_2.a_3("severity", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("color", new c5.a_2.a_3("color", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("id", new c5.a_2.a_3("id", "TEXT", true, 1, null, 1));
        _columnsGeofenceExtendedData.put("type", new c5.a_2.a_3("type", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("displayName", new c5.a_2.a_3("displayName", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("description", new c5.a_2.a_3("description", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("createdBy", new c5.a_2.a_3("createdBy", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("updateBy", new c5.a_2.a_3("updateBy", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("creationTimestamp", new c5.a_2.a_3("creationTimestamp", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("updateTimestamp", new c5.a_2.a_3("updateTimestamp", "INTEGER", true, 0, null, 1));
        final HashSet<c5.a_2.c_2> _foreignKeysGeofenceExtendedData = new HashSet<c5.a_2.c_2>(0);
        final HashSet<c5.a_2.e_2> _indicesGeofenceExtendedData = new HashSet<c5.a_2.e_2>(0);
        final c5.a_2 _infoGeofenceExtendedData = new c5.a_2("GeofenceExtendedData", _columnsGeofenceExtendedData, _foreignKeysGeofenceExtendedData, _indicesGeofenceExtendedData);
        final c5.a_2 _existingGeofenceExtendedData = c5.a_2.a(_db, "GeofenceExtendedData");
        if (!_infoGeofenceExtendedData.equals(_existingGeofenceExtendedData)) {
          return new b0_2.c_2(false, "GeofenceExtendedData(com.pelberen.sdk.models.entities.GeofenceExtendedData).\n"
                  + " Expected:\n" + _infoGeofenceExtendedData + "\n"
                  + " Found:\n" + _existingGeofenceExtendedData);
        }
        return new b0_2.c_2(true, null);
      }
    }, "547f242c0a3f7eae5111386dd91ddc54", "52dff4a4866120891bd411701777336e");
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
    // Both tables created in a() are listed, and a table added there belongs here as well.
    return new q_2(this, _shadowTablesMap, _viewTables, "PoiExtendedData", "GeofenceExtendedData");
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> k() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO interfaces are registered, each with an empty list. The key is MapEntityPointDao,
    // although its implementation is PoiExtendedDaoImpl.
    _typeConvertersMap.put(MapEntityPointDao.class, Collections.emptyList());
    _typeConvertersMap.put(GeofenceExtendedDao.class, Collections.emptyList());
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
   * This returns the PoiExtendedDaoImpl held in poiExtendedDao, typed as MapEntityPointDao.
   * Creation uses double-checked locking on the volatile field, so at most one instance is built.
   */
  @Override
  public final MapEntityPointDao mapEntityPointDao() {
    if (poiExtendedDao != null) {
      return poiExtendedDao;
    } else {
      synchronized(this) {
        if(poiExtendedDao == null) {
          poiExtendedDao = new PoiExtendedDaoImpl(this);
        }
        return poiExtendedDao;
      }
    }
  }

  /**
   * This returns the geofence DAO. Both getters lock on this, so one waits for the other only
   * while an instance is first being created.
   */
  @Override
  public final GeofenceExtendedDao mapEntityDao() {
    if (_geofenceExtendedDao != null) {
      return _geofenceExtendedDao;
    } else {
      synchronized(this) {
        if(_geofenceExtendedDao == null) {
          _geofenceExtendedDao = new GeofenceExtendedDaoImpl(this);
        }
        return _geofenceExtendedDao;
      }
    }
  }
}

/*
 * Builds and checks the local database that holds two tables of map entities, PoiExtendedData and
 * GeofenceExtendedData, and hands out one DAO instance per table. createOpenHelper() wires a
 * RoomOpenHelper delegate into the configured open-helper factory. The framework then calls back
 * into the delegate to create, drop, validate or open the schema. onOpen() stores the open
 * database in the shared mDatabase field and starts the invalidation tracker, which watches the
 * same two tables that createInvalidationTracker() lists. The DAO getters create their instances
 * lazily and pass this helper to each one, so every DAO works against the database opened here.
 */
package com.pelberen.sdk.services.mapEntityService.mapDbHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mapentitydao.GeofenceExtendedDao;
import mapentitydao.GeofenceExtendedDaoImpl;
import mapentitydao.MapEntityPointDao;
import mapentitydao.PoiExtendedDaoImpl;

public final class MapEntityDbHelper_Impl extends MapEntityDbHelper {
  /**
   * Set only inside mapEntityPointDao(). It is volatile so that the unlocked null check there sees
   * an instance that another thread has fully published.
   */
  public volatile PoiExtendedDaoImpl poiExtendedDao;

  /**
   * Lazily filled by mapEntityDao() using the same double-checked pattern as poiExtendedDao, and
   * under the same lock on this.
   */
  public volatile GeofenceExtendedDaoImpl _geofenceExtendedDao;

  /**
   * The 2 passed to the Delegate is the schema version this helper declares. The second hash after
   * the delegate is handed to RoomOpenHelper as well, and neither hash is read anywhere else in
   * this class.
   */
  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
    // The first hash must equal the one createAllTables() writes into room_master_table, so change
    // both together with any schema change.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(2) {
      // creates the tables and records the schema identity hash
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // id is a TEXT NOT NULL primary key, so a row with an existing id conflicts and a null id
        // is rejected. The INTEGER NOT NULL columns reject null too. No index is created, and
        // onValidateSchema() expects none.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PoiExtendedData` (`symbol` TEXT, `perimeter` INTEGER NOT NULL, `location` TEXT, `geofenceId` TEXT, `exposure` TEXT, `editPermission` TEXT, `creatorId` TEXT, `organizationId` TEXT, `severity` INTEGER NOT NULL, `color` TEXT, `id` TEXT NOT NULL, `type` TEXT, `displayName` TEXT, `description` TEXT, `createdBy` TEXT, `updateBy` TEXT, `creationTimestamp` INTEGER NOT NULL, `updateTimestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // This table has 24 columns, with id as the TEXT NOT NULL primary key. Ten INTEGER columns
        // are NOT NULL: proximity, active, dynamicGroup, alertOnEnter, alertOnLeave, alarm,
        // editable, severity, creationTimestamp and updateTimestamp. As with PoiExtendedData, no
        // index is created.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GeofenceExtendedData` (`area` TEXT, `proximity` INTEGER NOT NULL, `active` INTEGER NOT NULL, `dynamicGroup` INTEGER NOT NULL, `affectedContacts` TEXT, `alertedContacts` TEXT, `receivers` TEXT, `alertOnEnter` INTEGER NOT NULL, `alertOnLeave` INTEGER NOT NULL, `alertOnEnterStyle` TEXT, `alertOnLeaveStyle` TEXT, `alarm` INTEGER NOT NULL, `editable` INTEGER NOT NULL, `organizationId` TEXT, `severity` INTEGER NOT NULL, `color` TEXT, `id` TEXT NOT NULL, `type` TEXT, `displayName` TEXT, `description` TEXT, `createdBy` TEXT, `updateBy` TEXT, `creationTimestamp` INTEGER NOT NULL, `updateTimestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table keeps the identity hash, which lets a later open compare the stored
        // schema against the one this code declares.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 is the only row written. INSERT OR REPLACE overwrites that row on a rerun
        // instead of failing on the primary key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '547f242c0a3f7eae5111386dd91ddc54')");
      }

      // drops the tables
      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        // Neither table declares a foreign key, and onValidateSchema() expects none, so the order
        // of these drops does not matter.
        _db.execSQL("DROP TABLE IF EXISTS `PoiExtendedData`");
        _db.execSQL("DROP TABLE IF EXISTS `GeofenceExtendedData`");
        // Unlike onCreate() and onOpen(), no callback method is invoked here. Each entry is only
        // dereferenced through getClass().
        final List _callbacks = MapEntityDbHelper_Impl.this.mCallbacks;
        if (_callbacks != null) {
          int _size = _callbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MapEntityDbHelper_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      // notifies the registered callbacks that the database was created
      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        // A null callback list means there is nothing to notify. The loop reads the size once and
        // then indexes into the list on each step.
        final List _callbacks = MapEntityDbHelper_Impl.this.mCallbacks;
        if (_callbacks != null) {
          int _size = _callbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MapEntityDbHelper_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // keeps the opened database and notifies the registered callbacks
      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before internalInitInvalidationTracker() and the callbacks run, so
        // both see it as the open one.
        MapEntityDbHelper_Impl.this.mDatabase = _db;
        // Starts tracking the tables that createInvalidationTracker() named, on the database that
        // was just stored.
        MapEntityDbHelper_Impl.this.internalInitInvalidationTracker(_db);
        final List _callbacks = MapEntityDbHelper_Impl.this.mCallbacks;
        if (_callbacks != null) {
          int _size = _callbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MapEntityDbHelper_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // There is no work to do after a migration.
      @Override
      public final void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before migrations. The schema created above declares no FTS table, so this call has
        // nothing specific to this schema to remove.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // compares the expected schema with the one found in the database
      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 18 matches the 18 columns. The third argument is true exactly for the
        // NOT NULL columns: perimeter, severity, id, creationTimestamp and updateTimestamp. The
        // fourth is 1 only on id, the primary key. Any edit to the CREATE TABLE in
        // createAllTables() must be mirrored here, or the check fails.
        final HashMap<String, TableInfo.Column> _columnsPoiExtendedData = new HashMap<String, TableInfo.Column>(18);
        _columnsPoiExtendedData.put("symbol", new TableInfo.Column("symbol", "TEXT", false, 0, null, 1));
        // Here true marks the column as NOT NULL, matching perimeter INTEGER NOT NULL in the
        // CREATE TABLE.
        _columnsPoiExtendedData.put("perimeter", new TableInfo.Column("perimeter", "INTEGER", true, 0, null, 1));
        _columnsPoiExtendedData.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("geofenceId", new TableInfo.Column("geofenceId", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("exposure", new TableInfo.Column("exposure", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("editPermission", new TableInfo.Column("editPermission", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("creatorId", new TableInfo.Column("creatorId", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("organizationId", new TableInfo.Column("organizationId", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("severity", new TableInfo.Column("severity", "INTEGER", true, 0, null, 1));
        _columnsPoiExtendedData.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
        // id is the only column with true and 1: it is NOT NULL and is the first column of the
        // primary key.
        _columnsPoiExtendedData.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsPoiExtendedData.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("createdBy", new TableInfo.Column("createdBy", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("updateBy", new TableInfo.Column("updateBy", "TEXT", false, 0, null, 1));
        _columnsPoiExtendedData.put("creationTimestamp", new TableInfo.Column("creationTimestamp", "INTEGER", true, 0, null, 1));
        _columnsPoiExtendedData.put("updateTimestamp", new TableInfo.Column("updateTimestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPoiExtendedData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPoiExtendedData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPoiExtendedData = new TableInfo("PoiExtendedData", _columnsPoiExtendedData, _foreignKeysPoiExtendedData, _indicesPoiExtendedData);
        // Reads the table's actual columns, foreign keys and indices from the open database, so
        // the equality check below compares the declared shape against the real one.
        final TableInfo _existingPoiExtendedData = TableInfo.read(_db, "PoiExtendedData");
        // PoiExtendedData is checked first. If it does not match, the method returns at once and
        // GeofenceExtendedData is never read. The message prints both the expected and the found
        // table info.
        if (!_infoPoiExtendedData.equals(_existingPoiExtendedData)) {
          return new RoomOpenHelper.ValidationResult(false, "PoiExtendedData(com.pelberen.sdk.models.entities.poi.PoiExtendedData).\n"
                  + " Expected:\n" + _infoPoiExtendedData + "\n"
                  + " Found:\n" + _existingPoiExtendedData);
        }
        // The capacity of 24 matches the 24 columns of GeofenceExtendedData. The third argument is
        // true for the ten INTEGER NOT NULL columns and for id, and false for the rest.
        final HashMap<String, TableInfo.Column> _columnsGeofenceExtendedData = new HashMap<String, TableInfo.Column>(24);
        _columnsGeofenceExtendedData.put("area", new TableInfo.Column("area", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("proximity", new TableInfo.Column("proximity", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("dynamicGroup", new TableInfo.Column("dynamicGroup", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("affectedContacts", new TableInfo.Column("affectedContacts", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("alertedContacts", new TableInfo.Column("alertedContacts", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("receivers", new TableInfo.Column("receivers", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("alertOnEnter", new TableInfo.Column("alertOnEnter", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("alertOnLeave", new TableInfo.Column("alertOnLeave", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("alertOnEnterStyle", new TableInfo.Column("alertOnEnterStyle", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("alertOnLeaveStyle", new TableInfo.Column("alertOnLeaveStyle", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("alarm", new TableInfo.Column("alarm", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("editable", new TableInfo.Column("editable", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("organizationId", new TableInfo.Column("organizationId", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("severity", new TableInfo.Column("severity", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
        // Again id alone has primary-key position 1, matching PRIMARY KEY(`id`).
        _columnsGeofenceExtendedData.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsGeofenceExtendedData.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("createdBy", new TableInfo.Column("createdBy", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("updateBy", new TableInfo.Column("updateBy", "TEXT", false, 0, null, 1));
        _columnsGeofenceExtendedData.put("creationTimestamp", new TableInfo.Column("creationTimestamp", "INTEGER", true, 0, null, 1));
        _columnsGeofenceExtendedData.put("updateTimestamp", new TableInfo.Column("updateTimestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeofenceExtendedData = new HashSet<TableInfo.ForeignKey>(0);
        // Both sets are empty because the CREATE TABLE declares no foreign key and no index.
        // Adding either one there requires a matching entry here.
        final HashSet<TableInfo.Index> _indicesGeofenceExtendedData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeofenceExtendedData = new TableInfo("GeofenceExtendedData", _columnsGeofenceExtendedData, _foreignKeysGeofenceExtendedData, _indicesGeofenceExtendedData);
        final TableInfo _existingGeofenceExtendedData = TableInfo.read(_db, "GeofenceExtendedData");
        if (!_infoGeofenceExtendedData.equals(_existingGeofenceExtendedData)) {
          return new RoomOpenHelper.ValidationResult(false, "GeofenceExtendedData(com.pelberen.sdk.models.entities.GeofenceExtendedData).\n"
                  + " Expected:\n" + _infoGeofenceExtendedData + "\n"
                  + " Found:\n" + _existingGeofenceExtendedData);
        }
        // This is reached only when both tables matched their declared shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "547f242c0a3f7eae5111386dd91ddc54", "52dff4a4866120891bd411701777336e");
    final SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context);
    _builder.name(_configuration.name);
    _builder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _helperConfiguration = _builder.build();
    // The factory from the configuration builds the concrete helper. The callback passed in is
    // what routes create, open and migrate events into the delegate above.
    return _configuration.sqliteOpenHelperFactory.create(_helperConfiguration);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Both maps are empty, which fits this schema: it has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables created in createAllTables() are listed, and a table added there belongs here as
    // well.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PoiExtendedData", "GeofenceExtendedData");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM below do blocking disk
    // work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in a single transaction. If either one throws, setTransactionSuccessful()
      // is never reached, and endTransaction() rolls both back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PoiExtendedData`");
      _db.execSQL("DELETE FROM `GeofenceExtendedData`");
      super.setTransactionSuccessful();
    } finally {
      // This runs even when a delete failed. The transaction is closed first, so the checkpoint
      // and VACUUM below run outside it.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses to VACUUM inside a transaction. If the caller already holds an outer
      // transaction, the VACUUM is skipped and the emptied pages are not reclaimed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO type to the type converters it needs. Both lists are empty, so no converter has
   * to be registered for this database.
   */
  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The key is the MapEntityPointDao interface, even though the instance that
    // mapEntityPointDao() returns is a PoiExtendedDaoImpl.
    _typeConvertersMap.put(MapEntityPointDao.class, Collections.emptyList());
    _typeConvertersMap.put(GeofenceExtendedDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  /**
   * No auto-migration specs are required, which is consistent with getAutoMigrations() returning
   * an empty list.
   */
  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * The schema version declared above has no auto-migrations. Any migration would have to come
   * from elsewhere in the configuration.
   */
  @Override
  public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList(new Migration[0]);
  }

  /**
   * This uses double-checked locking. After the first creation, the volatile read returns without
   * locking. If two threads race on the first call, the second null check under the lock ensures
   * only one PoiExtendedDaoImpl is built.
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
   * This returns the GeofenceExtendedDao for the GeofenceExtendedData table. It locks on the same
   * this as mapEntityPointDao(), so the first creations of the two DAOs are serialized against
   * each other.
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

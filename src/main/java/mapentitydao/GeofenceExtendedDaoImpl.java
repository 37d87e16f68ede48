/*
 * Stores, removes and watches the map's geofences in the GeofenceExtendedData table, through the
 * RoomDatabase given to the constructor. The constructor prepares two reusable statements: an
 * insertion adapter whose INSERT OR REPLACE binds 24 fields of a GeofenceExtendedData, and a
 * shared DELETE by id. insert and delete each run their statement inside a transaction of their
 * own. getAll returns LiveData that runs the SELECT again whenever the table is invalidated, and
 * it builds each row back into an entity with the same MapEntityConverters methods that the write
 * path uses. The INSERT's column list, the bind indexes and the cursor's column names must stay in
 * step with one another and with the table.
 */
package mapentitydao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.pelberen.sdk.models.entities.AlertStyle;
import com.pelberen.sdk.models.entities.GeofenceExtendedData;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * GeofenceExtendedDao over the GeofenceExtendedData table of MapEntityDbHelper, written by hand in
 * the form of Room's generated DAOs (the database's _Impl is not generated either).
 */
public final class GeofenceExtendedDaoImpl implements GeofenceExtendedDao {
    /**
     * The database that every statement, transaction and invalidation listener here is tied to;
     * the DAO keeps no data of its own.
     */
    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR REPLACE text and binds an entity's fields to it; insert goes through it,
     * so a geofence whose id is already stored replaces that row instead of failing.
     */
    private final EntityInsertionAdapter<GeofenceExtendedData> __insertionAdapterOfGeofenceExtendedData;

    /**
     * One compiled DELETE that is reused across calls; delete borrows it with acquire and must
     * hand it back with release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Builds both statements up front. Nothing runs against the database until insert, delete or
     * the LiveData's query runs.
     */
    public GeofenceExtendedDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGeofenceExtendedData = new EntityInsertionAdapter<GeofenceExtendedData>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The 24 placeholders are filled by position in bind below, so a column added here
                // needs its own bind index, in the same order, and a matching read in getAll.
                return "INSERT OR REPLACE INTO `GeofenceExtendedData` (`active`,`dynamicGroup`,`editable`,`area`,`affectedContacts`,`alarm`,`alertOnEnter`,`alertOnEnterStyle`,`alertOnLeave`,`alertOnLeaveStyle`,`alertedContacts`,`proximity`,`receivers`,`organizationId`,`color`,`severity`,`id`,`type`,`displayName`,`description`,`createdBy`,`updateBy`,`creationTimestamp`,`updateTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    final GeofenceExtendedData entity) {
                // Booleans are stored as integers, 1 for true and 0 for false. For example, an
                // active geofence binds 1 at index 1, and getAll turns any nonzero value back into
                // true.
                final int _tmp = entity.isActive() ? 1 : 0;
                statement.bindLong(1, _tmp);
                final int _tmp_1 = entity.isDynamicGroup() ? 1 : 0;
                statement.bindLong(2, _tmp_1);
                final int _tmp_2 = entity.isEditable() ? 1 : 0;
                statement.bindLong(3, _tmp_2);
                // List, area and style fields are stored as the converter's string. When the
                // converter returns null, the column gets SQL NULL, because bindString does not
                // take null.
                final String _tmp_3 = MapEntityConverters.fromArea(entity.getArea());
                if (_tmp_3 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_3);
                }
                final String _tmp_4 = MapEntityConverters.fromStrings(entity.getAffectedContacts());
                if (_tmp_4 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp_4);
                }
                final int _tmp_5 = entity.isAlarm() ? 1 : 0;
                statement.bindLong(6, _tmp_5);
                final int _tmp_6 = entity.isAlertOnEnter() ? 1 : 0;
                statement.bindLong(7, _tmp_6);
                final String _tmp_7 = MapEntityConverters.fromAlertStyle(entity.getAlertOnEnterStyle());
                if (_tmp_7 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_7);
                }
                final int _tmp_8 = entity.isAlertOnLeave() ? 1 : 0;
                statement.bindLong(9, _tmp_8);
                final String _tmp_9 = MapEntityConverters.fromAlertStyle(entity.getAlertOnLeaveStyle());
                if (_tmp_9 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp_9);
                }
                final String _tmp_10 = MapEntityConverters.fromStrings(entity.getAlertedContacts());
                if (_tmp_10 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, _tmp_10);
                }
                // Proximity is a plain int and is bound directly, so it never becomes NULL; a
                // missing value is stored as whatever the entity holds, such as 0.
                statement.bindLong(12, entity.getProximity());
                final String _tmp_11 = MapEntityConverters.fromStrings(entity.getReceivers());
                if (_tmp_11 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_11);
                }
                // Nullable string fields bind NULL explicitly. The id at index 17 follows the same
                // rule, so an entity with a null id is stored with a NULL key.
                if (entity.getOrganizationId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getOrganizationId());
                }
                if (entity.getColor() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getColor());
                }
                // Severity, like proximity and both timestamps, is a primitive bound with
                // bindLong, which widens an int without any change in value.
                statement.bindLong(16, entity.getSeverity());
                if (entity.getId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getId());
                }
                if (entity.getType() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getType());
                }
                if (entity.getDisplayName() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getDisplayName());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getDescription());
                }
                if (entity.getCreatedBy() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getCreatedBy());
                }
                if (entity.getUpdateBy() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getUpdateBy());
                }
                // The timestamps take the last two indexes, 23 and 24, to match the final two
                // columns in the INSERT's list.
                statement.bindLong(23, entity.getCreationTimestamp());
                statement.bindLong(24, entity.getUpdateTimestamp());
            }
        };
        // The id is the only parameter, at index 1, which delete binds before running the
        // statement.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM GeofenceExtendedData WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final GeofenceExtendedData geofence) {
        // This is Room's check that the call is not made inside a suspending transaction from
        // another thread. It runs before any database work.
        __db.assertNotSuspendingTransaction();
        // A single-row insert still gets its own transaction, so that the invalidation tracker
        // sees a finished write and LiveData from getAll can refresh.
        __db.beginTransaction();
        try {
            __insertionAdapterOfGeofenceExtendedData.insert(geofence);
            // This must come after the insert succeeds. If the adapter throws, this line is
            // skipped and endTransaction rolls the write back.
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction runs in finally, so the transaction is always closed, committed or
            // rolled back, even when insert throws.
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final String id) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is borrowed here and bound fresh on each call; release in the outer
        // finally returns it for the next delete.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // A null id binds SQL NULL. In SQL, "id = NULL" is never true, so such a call deletes no
        // rows and raises no error.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        try {
            // The delete runs in its own transaction for the same reason as insert: the change is
            // then reported to the invalidation tracker and to the LiveData of getAll.
            __db.beginTransaction();
            try {
                // This returns the number of rows removed, which is dropped here. A missing id
                // therefore passes without any sign.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            // The outer finally returns the statement even when the transaction throws, so one
            // failed delete does not keep the shared statement out of use.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public LiveData<List<GeofenceExtendedData>> getAll() {
        final String _sql = "SELECT * FROM GeofenceExtendedData";
        // The query has no parameters, which is why it is acquired with 0 arguments. The same
        // RoomSQLiteQuery object is reused on every rerun of the LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The LiveData watches only the GeofenceExtendedData table and runs its Callable outside a
        // transaction, since the flag is false. It queries while it has active observers and
        // queries again after an insert or delete commits.
        return __db.getInvalidationTracker().createLiveData(new String[] {"GeofenceExtendedData"}, false, new Callable<List<GeofenceExtendedData>>() {
            @Override
            @Nullable
            public List<GeofenceExtendedData> call() throws Exception {
                // The final argument, null, means the query has no cancellation signal. The cursor
                // must be closed in finally, whatever happens while rows are read.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Each column's index is looked up once by name, before the loop. A column
                    // missing from the table throws at this point, before any row is built.
                    final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
                    final int _cursorIndexOfDynamicGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicGroup");
                    final int _cursorIndexOfEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
                    final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
                    final int _cursorIndexOfAffectedContacts = CursorUtil.getColumnIndexOrThrow(_cursor, "affectedContacts");
                    final int _cursorIndexOfAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm");
                    final int _cursorIndexOfAlertOnEnter = CursorUtil.getColumnIndexOrThrow(_cursor, "alertOnEnter");
                    final int _cursorIndexOfAlertOnEnterStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "alertOnEnterStyle");
                    final int _cursorIndexOfAlertOnLeave = CursorUtil.getColumnIndexOrThrow(_cursor, "alertOnLeave");
                    final int _cursorIndexOfAlertOnLeaveStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "alertOnLeaveStyle");
                    final int _cursorIndexOfAlertedContacts = CursorUtil.getColumnIndexOrThrow(_cursor, "alertedContacts");
                    final int _cursorIndexOfProximity = CursorUtil.getColumnIndexOrThrow(_cursor, "proximity");
                    final int _cursorIndexOfReceivers = CursorUtil.getColumnIndexOrThrow(_cursor, "receivers");
                    final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
                    final int _cursorIndexOfUpdateBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updateBy");
                    final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
                    final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimestamp");
                    // The list is sized from the row count. An empty table gives an empty list
                    // rather than null, so observers of getAll never receive null from this query.
                    final List<GeofenceExtendedData> _result = new ArrayList<GeofenceExtendedData>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final GeofenceExtendedData _item;
                        _item = new GeofenceExtendedData();
                        final boolean _tmpActive;
                        final int _tmp;
                        // The integer is read back as a boolean with != 0. For example, 1 and 5
                        // both give true, and only 0 gives false.
                        _tmp = _cursor.getInt(_cursorIndexOfActive);
                        _tmpActive = _tmp != 0;
                        _item.setActive(_tmpActive);
                        final boolean _tmpDynamicGroup;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfDynamicGroup);
                        _tmpDynamicGroup = _tmp_1 != 0;
                        _item.setDynamicGroup(_tmpDynamicGroup);
                        final boolean _tmpEditable;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfEditable);
                        _tmpEditable = _tmp_2 != 0;
                        _item.setEditable(_tmpEditable);
                        final List<List<List<Double>>> _tmpArea;
                        final String _tmp_3;
                        // A NULL column is passed on as a null string rather than read with
                        // getString, so the converter decides what an absent area becomes.
                        if (_cursor.isNull(_cursorIndexOfArea)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfArea);
                        }
                        // The same MapEntityConverters methods serve both directions, fromArea
                        // when writing and toArea when reading, so a change to one needs the
                        // matching change to the other.
                        _tmpArea = MapEntityConverters.toArea(_tmp_3);
                        _item.setArea(_tmpArea);
                        final List<String> _tmpAffectedContacts;
                        final String _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfAffectedContacts)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getString(_cursorIndexOfAffectedContacts);
                        }
                        _tmpAffectedContacts = MapEntityConverters.toStrings(_tmp_4);
                        _item.setAffectedContacts(_tmpAffectedContacts);
                        final boolean _tmpAlarm;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfAlarm);
                        _tmpAlarm = _tmp_5 != 0;
                        _item.setAlarm(_tmpAlarm);
                        final boolean _tmpAlertOnEnter;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfAlertOnEnter);
                        _tmpAlertOnEnter = _tmp_6 != 0;
                        _item.setAlertOnEnter(_tmpAlertOnEnter);
                        final AlertStyle _tmpAlertOnEnterStyle;
                        final String _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfAlertOnEnterStyle)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getString(_cursorIndexOfAlertOnEnterStyle);
                        }
                        _tmpAlertOnEnterStyle = MapEntityConverters.toAlertStyle(_tmp_7);
                        _item.setAlertOnEnterStyle(_tmpAlertOnEnterStyle);
                        final boolean _tmpAlertOnLeave;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfAlertOnLeave);
                        _tmpAlertOnLeave = _tmp_8 != 0;
                        _item.setAlertOnLeave(_tmpAlertOnLeave);
                        final AlertStyle _tmpAlertOnLeaveStyle;
                        final String _tmp_9;
                        if (_cursor.isNull(_cursorIndexOfAlertOnLeaveStyle)) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _cursor.getString(_cursorIndexOfAlertOnLeaveStyle);
                        }
                        _tmpAlertOnLeaveStyle = MapEntityConverters.toAlertStyle(_tmp_9);
                        _item.setAlertOnLeaveStyle(_tmpAlertOnLeaveStyle);
                        final List<String> _tmpAlertedContacts;
                        final String _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfAlertedContacts)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getString(_cursorIndexOfAlertedContacts);
                        }
                        _tmpAlertedContacts = MapEntityConverters.toStrings(_tmp_10);
                        _item.setAlertedContacts(_tmpAlertedContacts);
                        // Primitive columns are read without an isNull check. A NULL in proximity,
                        // severity or a timestamp comes back as 0, because getInt returns 0 for
                        // NULL.
                        final int _tmpProximity;
                        _tmpProximity = _cursor.getInt(_cursorIndexOfProximity);
                        _item.setProximity(_tmpProximity);
                        final List<String> _tmpReceivers;
                        final String _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfReceivers)) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _cursor.getString(_cursorIndexOfReceivers);
                        }
                        _tmpReceivers = MapEntityConverters.toStrings(_tmp_11);
                        _item.setReceivers(_tmpReceivers);
                        final String _tmpOrganizationId;
                        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
                            _tmpOrganizationId = null;
                        } else {
                            _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
                        }
                        _item.setOrganizationId(_tmpOrganizationId);
                        final String _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getString(_cursorIndexOfColor);
                        }
                        _item.setColor(_tmpColor);
                        final int _tmpSeverity;
                        _tmpSeverity = _cursor.getInt(_cursorIndexOfSeverity);
                        _item.setSeverity(_tmpSeverity);
                        final String _tmpId;
                        // The id goes through the same NULL check as the other strings.
                        // GeofenceViewModel keys its map by this value, so rows with a null id end
                        // up under one null key.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        _item.setType(_tmpType);
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        _item.setDisplayName(_tmpDisplayName);
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        _item.setDescription(_tmpDescription);
                        final String _tmpCreatedBy;
                        if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
                            _tmpCreatedBy = null;
                        } else {
                            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
                        }
                        _item.setCreatedBy(_tmpCreatedBy);
                        final String _tmpUpdateBy;
                        if (_cursor.isNull(_cursorIndexOfUpdateBy)) {
                            _tmpUpdateBy = null;
                        } else {
                            _tmpUpdateBy = _cursor.getString(_cursorIndexOfUpdateBy);
                        }
                        _item.setUpdateBy(_tmpUpdateBy);
                        final int _tmpCreationTimestamp;
                        // The timestamps are read with getInt, while the write path bound them as
                        // longs through bindLong.
                        _tmpCreationTimestamp = _cursor.getInt(_cursorIndexOfCreationTimestamp);
                        _item.setCreationTimestamp(_tmpCreationTimestamp);
                        final int _tmpUpdateTimestamp;
                        _tmpUpdateTimestamp = _cursor.getInt(_cursorIndexOfUpdateTimestamp);
                        _item.setUpdateTimestamp(_tmpUpdateTimestamp);
                        // Rows are added in the order the cursor returns them. The SELECT has no
                        // ORDER BY, so callers cannot count on any order.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor in finally frees it even when a converter or
                    // getColumnIndexOrThrow throws partway through the rows.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The RoomSQLiteQuery is handed back to Room's pool only when the Callable is
                // garbage-collected, because each rerun of the LiveData needs it.
                _statement.release();
            }
        });
    }
}

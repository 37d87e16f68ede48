/*
 * Implements the DAO with Room's adapters. Insert and delete bind each EventCollectorData field to
 * a prepared SQLite statement, and getAll reads rows back field by field into new objects. Insert
 * and delete each run in a transaction of their own. The INSERT column list must stay in step with
 * bind positions 1 to 17, while getAll finds its columns by name. A field added to the entity
 * therefore needs a change in the query, in bind and in the read loop.
 */
package eventcollectordao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.pelberen.sdk.models.eventCollecting.EventCollectorData;
import java.util.ArrayList;
import java.util.List;

/**
 * EventCollectorDao over EventCollectorDbHelper, written by hand in the form of Room's generated
 * DAOs (the database's _Impl is not generated either).
 */
public final class EventCollectorDaoImpl implements EventCollectorDao {
    /**
     * The database that every statement here runs on; both adapters compile their statements
     * against it.
     */
    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR IGNORE statement and fills it from one entity per insert.
     */
    private final EntityInsertionAdapter<EventCollectorData> __insertionAdapterOfEventCollectorData;

    /**
     * Holds the delete statement; only an entity's id is bound, so its other fields play no part
     * in which row goes.
     */
    private final EntityDeletionOrUpdateAdapter<EventCollectorData> __deletionAdapterOfEventCollectorData;

    public EventCollectorDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEventCollectorData = new EntityInsertionAdapter<EventCollectorData>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR IGNORE skips a row that would break a uniqueness constraint instead of
                // failing the statement. Each ? is filled by bind at the same position as its
                // column here, so id is 1 and lat is 17.
                return "INSERT OR IGNORE INTO `EventCollectorData` (`id`,`eventCollectorReason`,`eventCollectorType`,`userId`,`orgId`,`userName`,`appVersion`,`networkType`,`deviceInfo`,`osVersion`,`timestamp`,`destinationId`,`destinationName`,`stackTrace`,`freeText`,`lon`,`lat`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    final EventCollectorData entity) {
                // Each nullable boxed field is checked before binding, because unboxing a null
                // Long or Double would throw NullPointerException. A null value is stored as SQL
                // NULL.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
                if (entity.getEventCollectorReason() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getEventCollectorReason());
                }
                if (entity.getEventCollectorType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getEventCollectorType());
                }
                if (entity.getUserId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getUserId());
                }
                if (entity.getOrgId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getOrgId());
                }
                if (entity.getUserName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getUserName());
                }
                if (entity.getAppVersion() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getAppVersion());
                }
                if (entity.getNetworkType() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getNetworkType());
                }
                if (entity.getDeviceInfo() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getDeviceInfo());
                }
                if (entity.getOsVersion() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getOsVersion());
                }
                // The timestamp is bound as an integer, so the ORDER BY timestamp in getAll sorts
                // by number.
                if (entity.getTimestamp() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, entity.getTimestamp());
                }
                if (entity.getDestinationId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getDestinationId());
                }
                if (entity.getDestinationName() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getDestinationName());
                }
                if (entity.getStackTrace() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getStackTrace());
                }
                if (entity.getFreeText() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getFreeText());
                }
                // lon goes to position 16 and lat to 17. Both are doubles, so a swap here would
                // compile and store wrong coordinates without any error.
                if (entity.getLon() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindDouble(16, entity.getLon());
                }
                if (entity.getLat() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindDouble(17, entity.getLat());
                }
            }
        };
        this.__deletionAdapterOfEventCollectorData = new EntityDeletionOrUpdateAdapter<EventCollectorData>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Rows are matched by primary key alone.
                return "DELETE FROM `EventCollectorData` WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    final EventCollectorData entity) {
                // A null id binds NULL, and in SQL "id = NULL" is never true, so such an entity
                // deletes no row.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
            }
        };
    }

    @Override
    public long insert(final EventCollectorData event) {
        // Throws if called inside a suspending Room transaction, which these blocking calls cannot
        // join.
        __db.assertNotSuspendingTransaction();
        // endTransaction commits only if setTransactionSuccessful ran first. An exception skips
        // that call, and the finally block then rolls the insert back.
        __db.beginTransaction();
        try {
            // The id comes from the insert statement itself, and it is returned only after the
            // transaction is marked successful.
            final long _result = __insertionAdapterOfEventCollectorData.insertAndReturnId(event);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final List<EventCollectorData> events) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Deletes each event in turn within this one transaction, so a failure part way rolls
            // back the earlier deletes too. An empty list deletes nothing, and events with no
            // matching row are passed over.
            __deletionAdapterOfEventCollectorData.handleMultiple(events);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<EventCollectorData> getAll() {
        // Ascending by timestamp; SQLite puts rows with a NULL timestamp first.
        final String _sql = "SELECT * FROM EventCollectorData ORDER BY timestamp";
        // Takes a pooled query object with zero bind arguments; it is handed back by release() in
        // the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false uses the cursor as returned, without copying it, and null gives no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException when a column is missing, so the whole read fails
            // rather than leaving that field null.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfEventCollectorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "eventCollectorReason");
            final int _cursorIndexOfEventCollectorType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventCollectorType");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
            final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
            final int _cursorIndexOfDeviceInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceInfo");
            final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfDestinationId = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationId");
            final int _cursorIndexOfDestinationName = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationName");
            final int _cursorIndexOfStackTrace = CursorUtil.getColumnIndexOrThrow(_cursor, "stackTrace");
            final int _cursorIndexOfFreeText = CursorUtil.getColumnIndexOrThrow(_cursor, "freeText");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            // Sized to the row count so the list does not regrow while rows are added.
            final List<EventCollectorData> _result = new ArrayList<EventCollectorData>(_cursor.getCount());
            // The cursor starts before the first row. An empty table skips the loop and returns an
            // empty list, not null.
            while (_cursor.moveToNext()) {
                final EventCollectorData _item;
                // Built with the no-argument constructor and then filled through setters, one per
                // column.
                _item = new EventCollectorData();
                final Long _tmpId;
                // isNull is checked first, because what getLong returns for a NULL column is left
                // to the cursor. This keeps a missing id as null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpEventCollectorReason;
                if (_cursor.isNull(_cursorIndexOfEventCollectorReason)) {
                    _tmpEventCollectorReason = null;
                } else {
                    _tmpEventCollectorReason = _cursor.getString(_cursorIndexOfEventCollectorReason);
                }
                _item.setEventCollectorReason(_tmpEventCollectorReason);
                final String _tmpEventCollectorType;
                if (_cursor.isNull(_cursorIndexOfEventCollectorType)) {
                    _tmpEventCollectorType = null;
                } else {
                    _tmpEventCollectorType = _cursor.getString(_cursorIndexOfEventCollectorType);
                }
                _item.setEventCollectorType(_tmpEventCollectorType);
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item.setUserId(_tmpUserId);
                final String _tmpOrgId;
                if (_cursor.isNull(_cursorIndexOfOrgId)) {
                    _tmpOrgId = null;
                } else {
                    _tmpOrgId = _cursor.getString(_cursorIndexOfOrgId);
                }
                _item.setOrgId(_tmpOrgId);
                final String _tmpUserName;
                if (_cursor.isNull(_cursorIndexOfUserName)) {
                    _tmpUserName = null;
                } else {
                    _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                }
                _item.setUserName(_tmpUserName);
                final String _tmpAppVersion;
                if (_cursor.isNull(_cursorIndexOfAppVersion)) {
                    _tmpAppVersion = null;
                } else {
                    _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
                }
                _item.setAppVersion(_tmpAppVersion);
                final String _tmpNetworkType;
                if (_cursor.isNull(_cursorIndexOfNetworkType)) {
                    _tmpNetworkType = null;
                } else {
                    _tmpNetworkType = _cursor.getString(_cursorIndexOfNetworkType);
                }
                _item.setNetworkType(_tmpNetworkType);
                final String _tmpDeviceInfo;
                if (_cursor.isNull(_cursorIndexOfDeviceInfo)) {
                    _tmpDeviceInfo = null;
                } else {
                    _tmpDeviceInfo = _cursor.getString(_cursorIndexOfDeviceInfo);
                }
                _item.setDeviceInfo(_tmpDeviceInfo);
                final String _tmpOsVersion;
                if (_cursor.isNull(_cursorIndexOfOsVersion)) {
                    _tmpOsVersion = null;
                } else {
                    _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
                }
                _item.setOsVersion(_tmpOsVersion);
                final Long _tmpTimestamp;
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmpTimestamp = null;
                } else {
                    // A NULL timestamp stays null on the object even though the ORDER BY placed
                    // its row first.
                    _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _item.setTimestamp(_tmpTimestamp);
                final String _tmpDestinationId;
                if (_cursor.isNull(_cursorIndexOfDestinationId)) {
                    _tmpDestinationId = null;
                } else {
                    _tmpDestinationId = _cursor.getString(_cursorIndexOfDestinationId);
                }
                _item.setDestinationId(_tmpDestinationId);
                final String _tmpDestinationName;
                if (_cursor.isNull(_cursorIndexOfDestinationName)) {
                    _tmpDestinationName = null;
                } else {
                    _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
                }
                _item.setDestinationName(_tmpDestinationName);
                final String _tmpStackTrace;
                if (_cursor.isNull(_cursorIndexOfStackTrace)) {
                    _tmpStackTrace = null;
                } else {
                    _tmpStackTrace = _cursor.getString(_cursorIndexOfStackTrace);
                }
                _item.setStackTrace(_tmpStackTrace);
                final String _tmpFreeText;
                if (_cursor.isNull(_cursorIndexOfFreeText)) {
                    _tmpFreeText = null;
                } else {
                    _tmpFreeText = _cursor.getString(_cursorIndexOfFreeText);
                }
                _item.setFreeText(_tmpFreeText);
                final Double _tmpLon;
                if (_cursor.isNull(_cursorIndexOfLon)) {
                    _tmpLon = null;
                } else {
                    // The coordinates are read back as doubles, mirroring bindDouble in bind.
                    _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                }
                _item.setLon(_tmpLon);
                final Double _tmpLat;
                if (_cursor.isNull(_cursorIndexOfLat)) {
                    _tmpLat = null;
                } else {
                    _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                }
                _item.setLat(_tmpLat);
                _result.add(_item);
            }
            // The rows keep the query's timestamp order.
            return _result;
        } finally {
            // Closing the cursor and releasing the query both run in finally, so they also happen
            // when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}

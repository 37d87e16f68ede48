/*
 * Stores PoiExtendedData objects in the PoiExtendedData table and reads them back, as
 * MapEntityPointDao declares. The constructor builds two reusable statements on the given
 * RoomDatabase. One is an insertion adapter whose INSERT OR REPLACE binds eighteen columns in a
 * fixed order, and the other is a shared DELETE keyed by id. insert and delete each run their
 * statement inside a transaction on the calling thread. getAll returns LiveData whose query runs
 * again whenever the invalidation tracker reports a write to the table. Fields with no SQLite type
 * pass through MapEntityConverters on both paths, so the bind code and the read code must stay in
 * step.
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
import com.pelberen.sdk.models.entities.poi.Exposure;
import com.pelberen.sdk.models.entities.poi.PoiExtendedData;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * MapEntityPointDao over the PoiExtendedData table of MapEntityDbHelper, written by hand in the
 * form of Room's generated DAOs (the database's _Impl is not generated either).
 */
public final class PoiExtendedDaoImpl implements MapEntityPointDao {
    /**
     * Owns the connection, the transactions and the invalidation tracker; all three DAO methods go
     * through it.
     */
    private final RoomDatabase __db;

    /**
     * Supplies the INSERT text through createQuery and fills one row per entity through bind; the
     * same adapter is reused for every insert call.
     */
    private final EntityInsertionAdapter<PoiExtendedData> __insertionAdapterOfPoiExtendedData;

    /**
     * Hands out the compiled DELETE statement; every acquire must be paired with a release, as
     * delete does in its finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Nothing is compiled here; both statements build their SQL from createQuery only when they
     * are first acquired.
     */
    public PoiExtendedDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPoiExtendedData = new EntityInsertionAdapter<PoiExtendedData>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The column order here sets the placeholder indexes used in bind: editPermission
                // is ?1, id is ?11 and updateTimestamp is ?18. Adding or moving a column means
                // renumbering every bind call below. OR REPLACE gives the REPLACE strategy the
                // interface declares, so a row that clashes on a unique key is removed before the
                // new row goes in.
                return "INSERT OR REPLACE INTO `PoiExtendedData` (`editPermission`,`exposure`,`geofenceId`,`location`,`perimeter`,`symbol`,`creatorId`,`organizationId`,`color`,`severity`,`id`,`type`,`displayName`,`description`,`createdBy`,`updateBy`,`creationTimestamp`,`updateTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each nullable value takes an explicit bindNull branch, because Android's bindString
            // throws IllegalArgumentException on a null string.
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    final PoiExtendedData entity) {
                // The converter returns null for a null permission, so its result is checked like
                // any other string.
                final String _tmp = MapEntityConverters.fromEditPermission(entity.getEditPermission());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                // Exposure is stored as JSON text, or NULL when the field is null.
                final String _tmp_1 = MapEntityConverters.fromExposure(entity.getExposure());
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp_1);
                }
                if (entity.getGeofenceId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getGeofenceId());
                }
                // For example, a location of [1.5, 2.0] is stored as the text "[1.5,2.0]".
                final String _tmp_2 = MapEntityConverters.fromDoubles(entity.getLocation());
                if (_tmp_2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_2);
                }
                // The perimeter has no null branch, so its value is always stored as an integer.
                statement.bindLong(5, entity.getPerimeter());
                if (entity.getSymbol() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSymbol());
                }
                if (entity.getCreatorId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCreatorId());
                }
                if (entity.getOrganizationId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getOrganizationId());
                }
                if (entity.getColor() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getColor());
                }
                // Like the perimeter, severity is always bound as an integer.
                statement.bindLong(10, entity.getSeverity());
                // The id is bound like any other nullable string, with no extra check before the
                // insert.
                if (entity.getId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getId());
                }
                if (entity.getType() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getType());
                }
                if (entity.getDisplayName() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getDisplayName());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getDescription());
                }
                if (entity.getCreatedBy() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getCreatedBy());
                }
                if (entity.getUpdateBy() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getUpdateBy());
                }
                // Both timestamps go in as integers, with no null branch.
                statement.bindLong(17, entity.getCreationTimestamp());
                statement.bindLong(18, entity.getUpdateTimestamp());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM PoiExtendedData WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final PoiExtendedData poi) {
        // This is Room's check that the call is not made from inside a coroutine-based
        // transaction, where a blocking call here could deadlock.
        __db.assertNotSuspendingTransaction();
        // If insert throws, endTransaction runs without setTransactionSuccessful and the write
        // rolls back. On commit, RoomDatabase.endTransaction refreshes the invalidation tracker,
        // which is what makes getAll observers run their query again.
        __db.beginTransaction();
        try {
            // The adapter acquires its statement, calls bind, executes it and releases the
            // statement itself.
            __insertionAdapterOfPoiExtendedData.insert(poi);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final String id) {
        __db.assertNotSuspendingTransaction();
        // acquire returns the shared compiled statement when it is free, and otherwise compiles a
        // new one; the outer finally block returns it either way.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // A null id binds NULL, and "id = NULL" is never true in SQL, so a null id deletes no row.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        try {
            __db.beginTransaction();
            try {
                // The affected-row count is discarded, so deleting an id that is not stored
                // completes silently with zero rows changed.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            // The statement is released even when execution throws, so later deletes can reuse it.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public LiveData<List<PoiExtendedData>> getAll() {
        final String _sql = "SELECT * FROM PoiExtendedData";
        // Takes a query object from Room's pool with zero arguments; it stays acquired for the
        // life of the LiveData, because every rerun of the query needs it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Observing only PoiExtendedData means writes to other tables do not trigger a reload.
        // false means the query does not run in a transaction. The Callable runs on Room's query
        // executor while the LiveData is active, and again after each invalidation.
        return __db.getInvalidationTracker().createLiveData(new String[] {"PoiExtendedData"}, false, new Callable<List<PoiExtendedData>>() {
            @Override
            @Nullable
            public List<PoiExtendedData> call() throws Exception {
                // The cursor is not copied, and no cancellation signal is passed.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name once per run, not once per row.
                    // getColumnIndexOrThrow fails the run if the table lacks any of these columns.
                    final int _cursorIndexOfEditPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "editPermission");
                    final int _cursorIndexOfExposure = CursorUtil.getColumnIndexOrThrow(_cursor, "exposure");
                    final int _cursorIndexOfGeofenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceId");
                    final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
                    final int _cursorIndexOfPerimeter = CursorUtil.getColumnIndexOrThrow(_cursor, "perimeter");
                    final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
                    final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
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
                    // The list is sized from the row count up front; an empty table gives an empty
                    // list, never null.
                    final List<PoiExtendedData> _result = new ArrayList<PoiExtendedData>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PoiExtendedData _item;
                        // Each row fills a fresh object through its no-argument constructor and
                        // setters.
                        _item = new PoiExtendedData();
                        final PoiExtendedData.EditPermission _tmpEditPermission;
                        final String _tmp;
                        // A NULL column and a name that matches no constant both end as a null
                        // permission, so the field alone cannot tell them apart.
                        if (_cursor.isNull(_cursorIndexOfEditPermission)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfEditPermission);
                        }
                        _tmpEditPermission = MapEntityConverters.toEditPermission(_tmp);
                        _item.setEditPermission(_tmpEditPermission);
                        final Exposure _tmpExposure;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfExposure)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfExposure);
                        }
                        // Exposure text that does not parse reads as a null exposure instead of
                        // failing the load.
                        _tmpExposure = MapEntityConverters.toExposure(_tmp_1);
                        _item.setExposure(_tmpExposure);
                        final String _tmpGeofenceId;
                        if (_cursor.isNull(_cursorIndexOfGeofenceId)) {
                            _tmpGeofenceId = null;
                        } else {
                            _tmpGeofenceId = _cursor.getString(_cursorIndexOfGeofenceId);
                        }
                        _item.setGeofenceId(_tmpGeofenceId);
                        final List<Double> _tmpLocation;
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfLocation)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfLocation);
                        }
                        // The location text goes back through Gson, so "[1.5,2.0]" becomes a
                        // two-element list.
                        _tmpLocation = MapEntityConverters.toDoubles(_tmp_2);
                        _item.setLocation(_tmpLocation);
                        final int _tmpPerimeter;
                        // There is no isNull check for these integer columns, so the setter always
                        // receives a number.
                        _tmpPerimeter = _cursor.getInt(_cursorIndexOfPerimeter);
                        _item.setPerimeter(_tmpPerimeter);
                        final String _tmpSymbol;
                        if (_cursor.isNull(_cursorIndexOfSymbol)) {
                            _tmpSymbol = null;
                        } else {
                            _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
                        }
                        _item.setSymbol(_tmpSymbol);
                        final String _tmpCreatorId;
                        if (_cursor.isNull(_cursorIndexOfCreatorId)) {
                            _tmpCreatorId = null;
                        } else {
                            _tmpCreatorId = _cursor.getString(_cursorIndexOfCreatorId);
                        }
                        _item.setCreatorId(_tmpCreatorId);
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
                        // The id is read like any other nullable string column.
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
                        _tmpCreationTimestamp = _cursor.getInt(_cursorIndexOfCreationTimestamp);
                        _item.setCreationTimestamp(_tmpCreationTimestamp);
                        final int _tmpUpdateTimestamp;
                        _tmpUpdateTimestamp = _cursor.getInt(_cursorIndexOfUpdateTimestamp);
                        _item.setUpdateTimestamp(_tmpUpdateTimestamp);
                        _result.add(_item);
                    }
                    // The list goes to the LiveData, which hands it to observers on the main
                    // thread.
                    return _result;
                } finally {
                    // The cursor is closed after every run, while _statement is kept for the next
                    // run.
                    _cursor.close();
                }
            }

            // Once the LiveData and its Callable are garbage collected, the pooled query returns
            // to Room's pool here.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}

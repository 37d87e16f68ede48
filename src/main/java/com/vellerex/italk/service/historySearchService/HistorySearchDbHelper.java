/*
 * Stores recent search texts in a one-table SQLite database, keyed by text and stamped with a
 * formatted date. addOrUpdateItem inserts a new text or refreshes the date of an existing one,
 * then uses getHistorySearchCount and removeOldItems to cut the table back to
 * maxHistorySearchCount rows, dropping the oldest first. getHistorySearch reads every row back,
 * newest first. Each query method works on the SQLiteDatabase its caller passes in. One
 * SimpleDateFormat pattern is shared by writes, sorting and reads, so stored dates must keep that
 * layout.
 */
package com.vellerex.italk.service.historySearchService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.vellerex.italk.service.models.HistorySearchItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HistorySearchDbHelper extends SQLiteOpenHelper {
    private static final String LOG_TAG = HistorySearchDbHelper.class.getCanonicalName();
    private static final String DB_NAME = "HistorySearch.db";

    private static final int DB_VERSION = 1;
    private static final String TEXT_TYPE = "TEXT";

    /**
     * Upper bound on stored rows, enforced after every successful add or update.
     */
    private final int maxHistorySearchCount = 20;

    /**
     * Pattern MM/dd/yyyy/HH/mm/ss puts month at characters 1-2, day at 4-5, year at 7-10 and the
     * time from 12 on, which are the offsets SORTABLE_DATE cuts out.
     */
    private DateFormat dateFormat;

    static class HistorySearchTable {
        private static final String TABLE_NAME = "historySearch";
        private static final String COLUMN_TEXT = "Text";
        private static final String COLUMN_DATE = "Date";

        /**
         * Rearranges the stored Date text into year, month, day, then time, so it sorts by time.
         */
        private static final String SORTABLE_DATE = String.format("substr(%1$s,7,4)||substr(%1$s,1,2)||substr(%1$s,4,2)||substr(%1$s,12)", COLUMN_DATE);

        /**
         * Text is the primary key, so each search text exists at most once and a repeat must be
         * handled as an update; Date is plain TEXT in the dateFormat layout.
         */
        private static final String SQL_CREATE_ENTRIES = String.format("CREATE TABLE IF NOT EXISTS %s (%s %s , %s %s ,PRIMARY KEY (%s));"
                , TABLE_NAME
                , COLUMN_TEXT, TEXT_TYPE
                , COLUMN_DATE, TEXT_TYPE
                , COLUMN_TEXT);
    }

    public HistorySearchDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.dateFormat = new SimpleDateFormat("MM/dd/yyyy/HH/mm/ss");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(HistorySearchTable.SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Deletes the whole database file by DB_NAME through the given context, not only the rows.
     */
    public void removeDB(Context context) {
        context.deleteDatabase(DB_NAME);
    }

    protected void addOrUpdateItem(SQLiteDatabase db, HistorySearchItem item) {
        // A null item or an empty text is skipped without any write or trimming.
        if (item != null && !TextUtils.isEmpty(item.getHistorySearch())) {
            ContentValues values = new ContentValues();
            values.put(HistorySearchTable.COLUMN_TEXT, item.getHistorySearch());
            // With no date, the Date column is left out: a new row gets NULL and an existing row
            // keeps its old date.
            if (item.getDate() != null)
                values.put(HistorySearchTable.COLUMN_DATE, dateFormat.format(item.getDate()));

            // An existing text is ignored by the insert and updated instead
            int newRowId = (int) db.insertWithOnConflict(HistorySearchTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);

            // -1 means the insert was ignored, normally because the text already exists, so the
            // row is updated instead, which moves it to the newest position when a date is given.
            if (newRowId == -1) {
                db.update(HistorySearchTable.TABLE_NAME, values, String.format(" %s = ?", HistorySearchTable.COLUMN_TEXT), new String[]{item.getHistorySearch()});
            }
            // Trimming runs after every accepted write; for example, 21 rows gives removeOldItems
            // a count of 1.
            long count = getHistorySearchCount(db);
            if (count > maxHistorySearchCount) {
                removeOldItems(db, count - maxHistorySearchCount);
            }
        }
    }

    /**
     * Picks the itemsToRemove oldest rows by SORTABLE_DATE ascending; in SQLite, NULL dates sort
     * before any value, so undated rows go first.
     */
    protected void removeOldItems(SQLiteDatabase db, long itemsToRemove) {
        Cursor cursor;
        cursor = db.rawQuery(String.format("SELECT * FROM %s ORDER BY %s LIMIT %d"
                , HistorySearchTable.TABLE_NAME
                , HistorySearchTable.SORTABLE_DATE
                , itemsToRemove), null);

        cursor.moveToFirst();

        // Texts are gathered and the cursor closed before any row is deleted.
        ArrayList<String> searchText = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            if (cursor.getColumnIndex(HistorySearchTable.COLUMN_TEXT) > -1) {
                searchText.add(cursor.getString(cursor.getColumnIndex(HistorySearchTable.COLUMN_TEXT)));
            }
            cursor.moveToNext();
        }
        cursor.close();
        for (String text : searchText) {
            // Deleting by Text removes exactly one row each, since Text is the primary key.
            db.delete(HistorySearchTable.TABLE_NAME,
                    String.format("%s = ?",
                            HistorySearchTable.COLUMN_TEXT), new String[]{text});
        }
    }

    protected long getHistorySearchCount(SQLiteDatabase db) {
        return DatabaseUtils.queryNumEntries(db, HistorySearchTable.TABLE_NAME);
    }

    /**
     * A null where clause deletes every row; the returned value is the number of rows removed.
     */
    protected Integer removeAllItems(SQLiteDatabase db) {
        return db.delete(HistorySearchTable.TABLE_NAME, null, null);
    }

    /**
     * Returns an untyped list holding HistorySearchItem objects, or an empty list if the table is
     * empty.
     */
    protected ArrayList getHistorySearch(SQLiteDatabase db) {
        ArrayList<HistorySearchItem> historySearch = new ArrayList<>();
        Cursor cursor;
        try {
            // Date is sorted by its year, month, day and time parts, so ordering follows time.
            cursor = db.rawQuery(String.format("SELECT * FROM %s ORDER BY %s"
                    , HistorySearchTable.TABLE_NAME
                    , HistorySearchTable.SORTABLE_DATE), null);

            // On an empty result isAfterLast is already true, so the loop body never runs.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                HistorySearchItem historySearchItem = new HistorySearchItem();
                if (cursor.getColumnIndex(HistorySearchTable.COLUMN_TEXT) > -1) {
                    historySearchItem.setHistorySearch(cursor.getString(cursor.getColumnIndex(HistorySearchTable.COLUMN_TEXT)));
                }

                if (cursor.getColumnIndex(HistorySearchTable.COLUMN_DATE) > -1) {
                    // A NULL or malformed date is caught and logged, and the item is still added
                    // with only its text set.
                    try {
                        historySearchItem.setDate(dateFormat.parse(cursor.getString(cursor.getColumnIndex(HistorySearchTable.COLUMN_DATE))));
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "cannot parse history search date");
                    }
                }

                // Rows arrive oldest first and each goes to the front, so the result is newest
                // first: rows A, B, C read in that order yield [C, B, A].
                historySearch.add(0, historySearchItem);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (SQLiteException e) {
            Log.e(LOG_TAG, e.toString());
        }
        return historySearch;
    }
}

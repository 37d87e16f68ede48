/*
 * Wraps HistorySearchDbHelper in synchronized methods, so reads, upserts and clearing never
 * overlap on one instance. Each call gets the database from the helper. dbHelper is null until
 * afterInject runs.
 */
package com.vellerex.italk.service.historySearchService;

import android.content.Context;

import com.vellerex.italk.service.models.HistorySearchItem;

import java.util.ArrayList;

/**
 * The user's recent map searches, kept in HistorySearchDbHelper's database.
 */
public class HistorySearchService {

    Context context;

    private HistorySearchDbHelper dbHelper;

    /**
     * This needs context to be set first; HistorySearchService_.init_ sets it just before this
     * call.
     */
    public void afterInject() {
        dbHelper = new HistorySearchDbHelper(context);
    }

    @SuppressWarnings("unchecked")
    public synchronized ArrayList<HistorySearchItem> getHistorySearchArrayList() {
        return dbHelper.getHistorySearch(dbHelper.getReadableDatabase());
    }

    /**
     * A text searched before gets the item's date.
     */
    public synchronized void addOrUpdateSearchItem(HistorySearchItem searchItem) {
        dbHelper.addOrUpdateItem(dbHelper.getWritableDatabase(), searchItem);
    }

    public synchronized void cleanHistorySearch() {
        dbHelper.removeAllItems(dbHelper.getWritableDatabase());
    }
}

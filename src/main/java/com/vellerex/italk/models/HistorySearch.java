package com.vellerex.italk.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One recent map search of HistorySearchDatabase: the searched text (one row per text), when it
 * was last searched (epoch milliseconds), and the place or contact it led to, if any.
 */
@Entity(tableName = "history_search_table")
public class HistorySearch {

    @PrimaryKey
    @NonNull
    private String search = "";

    private long date;

    private String location;

    private String contactId;

    @NonNull
    public String getSearch() {
        return search;
    }

    public void setSearch(@NonNull String search) {
        this.search = search;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}

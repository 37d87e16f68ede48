package com.pelberen.sdk.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A contact whose call log is pinned to the top of the recents: one row of the PinnedCallLogs
 * table of the call log database.
 */
@Entity(tableName = "PinnedCallLogs")
public class PinnedCallLog {

    @PrimaryKey
    @NonNull
    private String pinnedCallLogContactId = "";

    public PinnedCallLog() {
    }

    public PinnedCallLog(@NonNull String pinnedCallLogContactId) {
        this.pinnedCallLogContactId = pinnedCallLogContactId;
    }

    @NonNull
    public String getPinnedCallLogContactId() {
        return pinnedCallLogContactId;
    }

    public void setPinnedCallLogContactId(@NonNull String pinnedCallLogContactId) {
        this.pinnedCallLogContactId = pinnedCallLogContactId;
    }
}

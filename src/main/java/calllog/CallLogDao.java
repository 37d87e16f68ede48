/*
 * Room queries over the CallLog table: reads, highest id first, of all rows or one contact's;
 * inserts; updates of a duration or a chat entry's fields; and deletes by contact and action, down
 * to a count, or of every row.
 */
package calllog;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.pelberen.sdk.models.CallLog;
import com.pelberen.sdk.models.CallLogAction;
import com.pelberen.sdk.models.CallLogState;

import java.util.List;

/**
 * Access to the CallLog table. address is the contact id; callLogId is the chat message id for
 * chat entries.
 */
@Dao
public interface CallLogDao {

    @Query("SELECT * FROM CallLog ORDER BY id DESC")
    List<CallLog> getAll();

    @Query("SELECT * FROM CallLog WHERE address = :contactId ORDER BY id DESC")
    List<CallLog> getByContact(String contactId);

    /**
     * LIMIT 1 gives one row, or null when no row matches.
     */
    @Query("SELECT * FROM CallLog WHERE callLogId = :callLogId LIMIT 1")
    CallLog getByCallLogId(String callLogId);

    /**
     * Returns the new row's id.
     */
    @Insert
    long insert(CallLog callLog);

    /**
     * Returns the number of rows changed, 0 when no row has that id.
     */
    @Query("UPDATE CallLog SET duration = :duration WHERE id = :id")
    int setDuration(long id, long duration);

    /**
     * Matches on callLogId, not the row id, so every row with that callLogId is updated.
     */
    @Query("UPDATE CallLog SET callLogState = :state, chatMessage = :chatMessage, hasAttachment = :hasAttachment, typeOfChatMessage = :typeOfChatMessage WHERE callLogId = :callLogId")
    int updateChat(String callLogId, CallLogState state, String chatMessage, boolean hasAttachment, Integer typeOfChatMessage);

    /**
     * Only rows with both that address and that action are removed.
     */
    @Query("DELETE FROM CallLog WHERE address = :contactId AND callLogAction = :action")
    int deleteByContactAndAction(String contactId, CallLogAction action);

    /** Keeps the newest keep rows. */
    @Query("DELETE FROM CallLog WHERE id NOT IN (SELECT id FROM CallLog ORDER BY id DESC LIMIT :keep)")
    int trim(int keep);

    @Query("DELETE FROM CallLog")
    void deleteAll();
}

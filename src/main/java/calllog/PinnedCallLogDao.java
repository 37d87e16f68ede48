package calllog;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelberen.sdk.models.PinnedCallLog;

import java.util.List;

/**
 * Access to the PinnedCallLogs table: the ids of the contacts whose call logs are pinned.
 */
@Dao
public interface PinnedCallLogDao {

    @Query("SELECT pinnedCallLogContactId FROM PinnedCallLogs")
    List<String> getAllContactIds();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PinnedCallLog pinnedCallLog);

    @Query("DELETE FROM PinnedCallLogs WHERE pinnedCallLogContactId = :contactId")
    int delete(String contactId);

    @Query("DELETE FROM PinnedCallLogs")
    void deleteAll();
}

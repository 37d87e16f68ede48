package chat;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.pelberen.sdk.models.chat.ChatMessage;

import java.util.List;

/**
 * The ChatMessage table of the chat database. Dates are compared in epoch milliseconds, as the
 * database's type converter stores them; lists come newest first.
 */
@Dao
public interface ChatMessageDao {

    @Query("SELECT * FROM ChatMessage WHERE id = :id")
    ChatMessage getById(String id);

    @Query("SELECT * FROM ChatMessage WHERE chatConversationId = :conversationId ORDER BY date DESC LIMIT :count OFFSET :offset")
    List<ChatMessage> getPage(String conversationId, int offset, int count);

    /** The messages of a conversation dated at or after fromDate. */
    @Query("SELECT * FROM ChatMessage WHERE chatConversationId = :conversationId AND date >= :fromDate ORDER BY date DESC")
    List<ChatMessage> getSince(String conversationId, long fromDate);

    /** The messages of a conversation dated after afterDate. */
    @Query("SELECT * FROM ChatMessage WHERE chatConversationId = :conversationId AND date > :afterDate ORDER BY date DESC")
    List<ChatMessage> getNewerThan(String conversationId, long afterDate);

    @Query("SELECT * FROM ChatMessage WHERE chatConversationId = :conversationId AND outGoing = :outGoing ORDER BY date DESC LIMIT :count")
    List<ChatMessage> getLatestByDirection(String conversationId, boolean outGoing, int count);

    /** states are ChatConversationMessageState names. */
    @Query("SELECT * FROM ChatMessage WHERE outGoing = :outGoing AND state IN (:states)")
    List<ChatMessage> getByDirectionAndStates(boolean outGoing, List<String> states);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ChatMessage chatMessage);

    @Update
    void update(ChatMessage chatMessage);

    @Query("DELETE FROM ChatMessage WHERE id = :id")
    int deleteById(String id);

    @Query("DELETE FROM ChatMessage")
    void deleteAll();
}

package chat;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelberen.sdk.models.chat.ChatConversation;

import java.util.List;

/**
 * The ChatConversation table of the chat database.
 */
@Dao
public interface ChatConversationDao {

    @Query("SELECT * FROM ChatConversation")
    List<ChatConversation> getAll();

    /** Adds the conversation, or replaces the stored one with the same id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ChatConversation chatConversation);

    @Query("DELETE FROM ChatConversation")
    void deleteAll();
}

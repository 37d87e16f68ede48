package history;

import androidx.room.Dao;
import androidx.room.Query;

import com.vellerex.italk.models.HistorySearch;

import java.util.List;

/**
 * Access to HistorySearchDatabase's history_search_table.
 */
@Dao
public interface HistoryDao {

    /**
     * The searches whose text contains the given text ("" for all), newest first.
     */
    @Query("SELECT * FROM history_search_table WHERE search LIKE '%' || :search || '%' ORDER BY date DESC")
    List<HistorySearch> getAllHistory(String search);
}

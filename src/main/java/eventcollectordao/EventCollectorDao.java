package eventcollectordao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelberen.sdk.models.eventCollecting.EventCollectorData;

import java.util.List;

/**
 * The EventCollectorData table of EventCollectorDbHelper: the collected events, kept until they
 * are handed on. Implemented by EventCollectorDaoImpl.
 */
@Dao
public interface EventCollectorDao {

    /** A second event of the same type at the same timestamp is dropped: the answer is then -1. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(EventCollectorData event);

    @Query("SELECT * FROM EventCollectorData ORDER BY timestamp")
    List<EventCollectorData> getAll();

    @Delete
    void delete(List<EventCollectorData> events);
}

package timeframe;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelberen.sdk.models.TimeFrame;

import java.util.List;

/**
 * The TimeFrame table of TimeFrameDbHelper.
 */
@Dao
public interface TimeFrameDao {

    @Query("SELECT * FROM TimeFrame ORDER BY id")
    LiveData<List<TimeFrame>> getAll();

    /** A frame with id 0 gets a new id; one with a stored id replaces that frame. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(TimeFrame timeFrame);

    @Delete
    void delete(TimeFrame timeFrame);
}

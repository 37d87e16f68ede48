/*
 * Room returns every stored Sensor row as one list, with no filter or order.
 */
package sensor;

import androidx.room.Dao;
import androidx.room.Query;

import com.pelberen.sdk.models.Sensor;

import java.util.List;

/**
 * The Sensor table of SensorDbHelper.
 */
@Dao
public interface SensorDao {

    @Query("SELECT * FROM Sensor")
    List<Sensor> getAll();
}

package mapentitydao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelberen.sdk.models.entities.GeofenceExtendedData;

import java.util.List;

/**
 * The GeofenceExtendedData table of MapEntityDbHelper: the geofences shown on the map.
 * Implemented by GeofenceExtendedDaoImpl.
 */
@Dao
public interface GeofenceExtendedDao {

    @Query("SELECT * FROM GeofenceExtendedData")
    LiveData<List<GeofenceExtendedData>> getAll();

    /** A geofence with the id of a stored one replaces it. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(GeofenceExtendedData geofence);

    @Query("DELETE FROM GeofenceExtendedData WHERE id = :id")
    void delete(String id);
}

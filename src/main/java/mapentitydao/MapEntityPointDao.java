package mapentitydao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelberen.sdk.models.entities.poi.PoiExtendedData;

import java.util.List;

/**
 * The PoiExtendedData table of MapEntityDbHelper: the points of interest shown on the map.
 * Implemented by PoiExtendedDaoImpl.
 */
@Dao
public interface MapEntityPointDao {

    @Query("SELECT * FROM PoiExtendedData")
    LiveData<List<PoiExtendedData>> getAll();

    /** A POI with the id of a stored one replaces it. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PoiExtendedData poi);

    @Query("DELETE FROM PoiExtendedData WHERE id = :id")
    void delete(String id);
}

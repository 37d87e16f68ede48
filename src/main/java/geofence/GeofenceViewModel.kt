package geofence

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.pelberen.sdk.models.entities.GeofenceExtendedData
import com.pelberen.sdk.models.entities.poi.PoiExtendedData
import com.pelberen.sdk.services.mapEntityService.mapDbHelper.MapEntityDbHelper

/** The map's POIs and geofences (the SDK's map entities) by id; null while the SDK's database is not open. */
class GeofenceViewModel : ViewModel() {
    private val pois = MapEntityDbHelper.instance?.mapEntityPointDao()?.getAll()?.map { list -> list.associateBy { it.id } }
    private val geofences = MapEntityDbHelper.instance?.mapEntityDao()?.getAll()?.map { list -> list.associateBy { it.id } }

    fun getPois(): LiveData<Map<String, PoiExtendedData>>? = pois

    fun getGeofences(): LiveData<Map<String, GeofenceExtendedData>>? = geofences
}

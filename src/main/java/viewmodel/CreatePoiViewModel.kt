package viewmodel

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelberen.sdk.models.entities.GeofenceExtendedData
import com.pelberen.sdk.models.entities.poi.Exposure
import com.pelberen.sdk.models.entities.poi.PoiExtendedData
import com.pelberen.sdk.services.mapEntityService.mapDbHelper.MapEntityDbHelper
import com.vellerex.italk.gui.managers.MapManager_
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.UUID

/**
 * The POI form's state, shared by the steps of create_poi_navigation. A finished POI and its
 * geofence are kept in the SDK's map entities.
 */
class CreatePoiViewModel(application: Application) : AndroidViewModel(application) {
    val poi = mutableStateOf(PoiExtendedData().apply { exposure = Exposure(Exposure.ExposureType.all.name, null) })
    val geofence = mutableStateOf(GeofenceExtendedData())
    val displayName = mutableStateOf("")
    val description = mutableStateOf("")
    /** Index into R.array.severity_levels. */
    val severity = mutableStateOf(0)
    /** Meters. */
    val perimeter = mutableStateOf(0)
    val perimeterText = mutableStateOf("")
    /** A PoiExtendedData.PoiSymbol value. */
    val symbol = mutableStateOf(0)
    val originalSymbol = mutableStateOf(0)
    /** An Exposure.ExposureType value. */
    val exposureType = mutableStateOf(Exposure.ExposureType.all.get())
    val isEditLocked = mutableStateOf(false)
    val streetName = mutableStateOf("")
    val isCancelDialogVisible = mutableStateOf(false)
    val isSeverityDialogVisible = mutableStateOf(false)
    val isExposureDialogVisible = mutableStateOf(false)
    /** The POI's point, longitude first. */
    val location = mutableListOf<Double>()
    /** The user ids of a custom exposure. */
    val selectedContacts = mutableListOf<String>()

    // The icon and exposure steps
    val exposureList: List<String> get() = selectedContacts
    val selectedExposure = MutableLiveData<String>()
    val selectedExposureIds = MutableLiveData<List<String>>()
    val selectedIconId = MutableLiveData<Int>()
    val selectedColor = MutableLiveData<String>()

    /** Names the POI's point by its address (the phone's geocoder), or by its coordinates when it has none. */
    fun loadStreetName() {
        if (location.size < 2) return
        val (longitude, latitude) = location
        viewModelScope.launch {
            streetName.value = withContext(Dispatchers.IO) {
                MapManager_.getInstance_(getApplication()).reverseGeocode(latitude, longitude)
            } ?: String.format(Locale.US, "%.5f, %.5f", latitude, longitude)
        }
    }

    /**
     * Keeps the POI and its geofence in the SDK's map entities; a new one gets its ids and its
     * creation time, and the POI names its geofence and takes the form's exposure.
     */
    fun transmitResult(poi: PoiExtendedData, geofence: GeofenceExtendedData, isEditMode: Boolean) {
        if (poi.id.isEmpty()) poi.id = UUID.randomUUID().toString()
        if (geofence.id.isEmpty()) geofence.id = UUID.randomUUID().toString()
        if (poi.creationTimestamp == 0) poi.creationTimestamp = (System.currentTimeMillis() / 1000).toInt()
        poi.geofenceId = geofence.id
        poi.exposure = Exposure(Exposure.ExposureType.values().first { it.get() == exposureType.value }.name, selectedContacts.toList())
        val db = MapEntityDbHelper.instance ?: return
        viewModelScope.launch(Dispatchers.IO) {
            db.mapEntityDao().insert(geofence)
            db.mapEntityPointDao().insert(poi)
        }
    }
}

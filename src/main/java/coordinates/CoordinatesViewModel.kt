package coordinates

import androidx.lifecycle.ViewModel
import com.pelberen.sdk.models.location.LatLon
import com.pelberen.sdk.models.location.Place
import com.vellerex.italk.gui.managers.MapManager
import com.vellerex.italk.gui.views.helpers.LocationHelper

/** The map search's typed coordinates ("latitude longitude") as a place. */
class CoordinatesViewModel(private val mapManager: MapManager) : ViewModel() {

    /** The place that the last text named; null when it named none. */
    var place: Place? = null
        private set

    /** Waits for the phone's geocoder: the place is named by its address, or by the text when it has none. */
    fun findPlace(text: String?): Place? {
        place = LocationHelper.getLocationFromString(text)?.let {
            Place(mapManager.reverseGeocode(it.latitude, it.longitude) ?: text!!.trim(), LatLon(it.latitude, it.longitude))
        }
        return place
    }
}

package n9

import androidx.lifecycle.ViewModel

/** The map search's view model that MapSearchLocationsFragment is given; its callers here read none of its state. */
class MapSearchCoordinatesViewModel : ViewModel()

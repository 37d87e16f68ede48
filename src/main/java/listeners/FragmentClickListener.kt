package listeners

import android.view.View
import com.vellerex.italk.mapScreen.mapSearch.fragments.MapSearchCoordinatesFragment

/** 2: the shown place was tapped; the map search takes it as the picked place. */
class FragmentClickListener(private val owner: MapSearchCoordinatesFragment, private val n: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (n) {
            2 -> owner.coordinatesViewModel.place?.let { owner.mapSearchViewModel.selectedPlace.value = it }
        }
    }
}

package observers

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.vellerex.italk.mapScreen.mapSearch.fragments.MapSearchCoordinatesFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 6: the search text changed; shows the place that it names as coordinates, or the no-result note. */
class FragmentObserver(private val owner: MapSearchCoordinatesFragment, private val n: Int) : Observer<String?> {
    override fun onChanged(value: String?) {
        when (n) {
            6 -> {
                owner.presenter?.cancel()
                // observed for as long as the parent's view lives, this page's view may be gone
                if (owner.view == null) return
                owner.presenter = owner.viewLifecycleOwner.lifecycleScope.launch {
                    val place = withContext(Dispatchers.IO) { owner.coordinatesViewModel.findPlace(value) }
                    owner.binding.FMSCLocationItem.locationItemAddress.text = place?.fullAddress
                    owner.binding.FMSCLocationItem.root.visibility = if (place != null) View.VISIBLE else View.GONE
                    owner.binding.FMSCNoResult.visibility = if (place != null) View.GONE else View.VISIBLE
                }
            }
        }
    }
}

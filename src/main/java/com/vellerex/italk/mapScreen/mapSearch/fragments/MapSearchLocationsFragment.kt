package com.vellerex.italk.mapScreen.mapSearch.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellerex.italk.R
import com.vellerex.italk.databinding.FragmentMapSearchLocationsBinding
import com.vellerex.italk.gui.fragments.MapSearchFragment
import com.vellerex.italk.gui.views.adapters.SearchLocationsAdapter
import com.vellerex.italk.gui.views.adapters.SearchLocationsAdapter_
import com.pelberen.sdk.models.location.Place
import n9.MapSearchCoordinatesViewModel
import org.koin.android.ext.android.inject
import com.pelberen.sdk.common.Logger

class MapSearchLocationsFragment : Fragment(), SearchLocationsAdapter.LocationsResultsListener {

    private var _binding: FragmentMapSearchLocationsBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, when _binding is null. Use it only
     * while the view exists.
     */
    private val binding get() = _binding!!

    private var listAdapter: SearchLocationsAdapter? = null

    private val TAG = "MapSearchLocationsFragment"

    private val locationsViewModelLazy = inject<MapSearchCoordinatesViewModel>()

    // Shared with the enclosing map search screen (parent of the parent fragment)
    private val searchViewModel: MapSearchFragment.MapSearchViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )

    /**
     * Notifies the listeners about the selected place.
     *
     * @param place Selected place
     */
    override fun onLocationsClick(place: Place) {
        // LiveData.value must be set on the main thread. The selection is kept in the enclosing
        // screen's shared view model.
        searchViewModel.selectedPlace.value = place
    }

    override fun onLocationsResultsCountChange(resultsCount: Int) {
    }

    /**
     * Creates the locations list view and observes the search text.
     *
     * @param inflater Current layout inflater
     * @param container Current container
     * @param savedInstanceState Latest saved instance state
     * @return Search view
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(
            R.layout.fragment_map_search_locations,
            container,
            false
        )
        _binding = FragmentMapSearchLocationsBinding.bind(rootView)

        val fragmentMapSearchLocationsRecyclerViewLocations: RecyclerView =
            rootView.findViewById(R.id.FMSL_recycleView_locations)!!

        // A RecyclerView lays out no items until it has a layout manager.
        fragmentMapSearchLocationsRecyclerViewLocations.layoutManager =
            LinearLayoutManager(requireContext())
        listAdapter = SearchLocationsAdapter_.getInstance_(requireContext()).also {
            it.setLocationsResultsListener(this)
            fragmentMapSearchLocationsRecyclerViewLocations.adapter = it
        }

        // Bound to this fragment's view lifecycle, so the observer is removed when this view is
        // destroyed. While listAdapter or its filter is null, the
        // safe calls skip filtering.
        searchViewModel.searchText.observe(viewLifecycleOwner, {
            listAdapter?.filter?.filter(it)
        })

        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(TAG, "onResume()")

    }

}

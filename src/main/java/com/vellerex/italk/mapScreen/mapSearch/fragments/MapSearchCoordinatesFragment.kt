/*
 * Shows the coordinates result of a map search: the view is inflated by hand and a view binding is
 * built from two required child views. The shared search text is observed from a view model held
 * by the grandparent fragment. A click listener is set on the location item. The binding is valid
 * only between onCreateView and onDestroyView.
 */
package com.vellerex.italk.mapScreen.mapSearch.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import com.vellerex.italk.R
import com.vellerex.italk.databinding.FragmentMapSearchCoordinatesBinding
import com.vellerex.italk.databinding.LocationItemBinding
import com.vellerex.italk.gui.fragments.MapSearchFragment
import coordinates.CoordinatesViewModel
import listeners.FragmentClickListener
import com.pelberen.sdk.common.Logger
import kotlinx.coroutines.Job
import observers.FragmentObserver
import org.koin.android.ext.android.get

class MapSearchCoordinatesFragment : Fragment() {
    private var _binding: FragmentMapSearchCoordinatesBinding? = null
    internal val binding
        get() = _binding!!
    internal var presenter : Job?=null

    // Resolved from the dependency container on first access.
    internal val coordinatesViewModel: CoordinatesViewModel by lazy {
        get<CoordinatesViewModel>()
    }
    /**
     * Scoped to the grandparent, so the fragments nested under it share one instance. It throws
     * IllegalStateException unless this fragment is nested exactly two levels deep.
     */
    internal val mapSearchViewModel by viewModels<MapSearchFragment.MapSearchViewModel>({requireParentFragment().requireParentFragment()})


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_map_search_coordinates, container, false)
        val rootView = view as ConstraintLayout
        // The lookup searches all descendants of the root. A missing view fails fast with a
        // NullPointerException naming the resource ID.
        val mapSearchLocationItem: View? = ViewBindings.findChildViewById(view, R.id.FMSC_location_item)
        if (mapSearchLocationItem == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(
                R.id.FMSC_location_item))
        } else {
            val locationItemBinding = LocationItemBinding.bind(mapSearchLocationItem)
            val mapSearchNoResultsTextView : TextView? = ViewBindings.findChildViewById(view, R.id.FMSC_no_result)
            if (mapSearchNoResultsTextView == null) throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(
                R.id.FMSC_no_result))
            // The binding is stored before the root is returned, so onViewCreated can read it.
            return FragmentMapSearchCoordinatesBinding(rootView, locationItemBinding, mapSearchNoResultsTextView).also { _binding = it }.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the reference is dropped to avoid holding a
        // destroyed view hierarchy.
        _binding=null
    }

    override fun onResume() {
        super.onResume()
        Logger.log(logTag, "onResume()")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Bound to this fragment's own view lifecycle.
        mapSearchViewModel.searchText.observe(viewLifecycleOwner, FragmentObserver(this, 6))


        val mapSearchLocationItem = binding.FMSCLocationItem
        mapSearchLocationItem.root.setOnClickListener(FragmentClickListener(this, 2))

    }
    companion object {
        const val DEFAULT_FLAGS = 0
    }

    private val logTag = "MapSearchCoordinatesFragment"
}

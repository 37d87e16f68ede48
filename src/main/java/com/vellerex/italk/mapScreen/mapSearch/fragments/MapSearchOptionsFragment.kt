/*
 * Inflates the map search options view, attaches a role radio-group listener and observes two
 * LiveData fields of a fragment-scoped OptionsViewModel through OptionsObserver instances. The
 * binding exists only between onCreateView and onDestroyView, and searchViewModel is scoped to the
 * grandparent fragment, so it is shared with the enclosing map search screen.
 */
package com.vellerex.italk.mapScreen.mapSearch.fragments

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vellerex.italk.gui.fragments.MapSearchFragment
import com.pelberen.sdk.models.contacts.RoleModel
import e9.OptionsObserver
import e9.RoleCheckedListener
import com.vellerex.italk.service.models.HistorySearchItem
import org.koin.android.ext.android.inject
import com.vellerex.italk.databinding.FragmentMapSearchOptionsBinding
import com.pelberen.sdk.common.Logger

class MapSearchOptionsFragment : Fragment() {

    private val TAG = "MapSearchOptionsFragment"
    /**
     * Stays null outside the view lifecycle, so the !! reads below are valid only while the view
     * exists.
     */
    var binding: FragmentMapSearchOptionsBinding?=null

    /**
     * Scoped to this fragment through viewModels(), so its values survive view recreation but are
     * not shared with other fragments.
     */
    class OptionsViewModel : ViewModel() {
        val selectedRole = MutableLiveData<RoleModel>()
        val historyItem = MutableLiveData<HistorySearchItem>()
    }

    private val optionsViewModel : OptionsViewModel by viewModels()

    // Shared with the enclosing map search screen (parent of the parent fragment)
    internal val searchViewModel: MapSearchFragment.MapSearchViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )

    /**
     * Resolved from Koin lazily, on the first .value read in onCreateView.
     */
    val rolesViewModelLazy = inject<ThemeColorsHelper>()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view =
         FragmentMapSearchOptionsBinding.inflate(inflater, container, false)
        // Must be assigned before the listener and theme setup, because those steps read the
        // binding with !!.
        binding=view
        binding!!.rolesRadioGroup.setOnCheckedChangeListener(
            RoleCheckedListener(
                this@MapSearchOptionsFragment
            )
        )
            // Both observers are bound to viewLifecycleOwner and are removed when the view is
            // destroyed; the second argument is 0 for historyItem and 1 for selectedRole.
            optionsViewModel.historyItem.observe(viewLifecycleOwner,
                OptionsObserver(
                    this@MapSearchOptionsFragment, 0))

            optionsViewModel.selectedRole.observe(viewLifecycleOwner,
                OptionsObserver(
                    this@MapSearchOptionsFragment, 1))

        binding!!.themeColors = rolesViewModelLazy.value
        return binding!!.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(TAG, "onResume()")

    }

}

/*
 * Hosts a map search screen made of a search control, a tab row and a nested navigation host. The
 * selected tab and the typed query decide which child destination the nested host shows. The query
 * text lives in a fragment-scoped view model: onQueryChanged writes it, and both the tab listener
 * and navigateIfNeeded read it to choose between the options, history-and-categories, coordinates
 * and contacts destinations. Picked contacts go back to the previous back-stack entry under
 * MAP_SEARCH_RESULT_CONTACTS as a string array, after which the screen pops itself. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package com.vellerex.italk.mapScreen.mapSearch.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.vellerex.italk.R
import com.vellerex.italk.controls.SearchControl
import com.vellerex.italk.phoneBookScreen.EntitiesListFragment
import com.google.android.material.tabs.TabLayout
import com.pelberen.sdk.models.contacts.RoleModel
import com.pelberen.sdk.models.location.Place
import databinding.FragmentMapSearchBinding
import history.HistoryItem
import com.pelberen.sdk.common.Logger
import org.koin.android.ext.android.inject
import repository.ContactRepository
import repository.HistoryServiceHolder
import theme.ThemeColorsHelper

class MapSearchFragment : Fragment(), SearchControl.Listener {

    private var _binding: FragmentMapSearchBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding or after onDestroyView clears it, so any
     * callback touching the tab layout or nested host must run while the view exists.
     */
    private val binding: FragmentMapSearchBinding get() = _binding!!
    /**
     * Scoped to this fragment by viewModels(), so the query and selections survive configuration
     * changes but not removal of the fragment.
     */
    private val viewModel: MapSearchViewModel by viewModels()

    /**
     * Resolved lazily by Koin on first access; used here to record a picked contact in history.
     */
    private val mapHelper by inject<HistoryServiceHolder>()
    private val colorProvider by inject<ThemeColorsHelper>()
    private val contactsRepository: ContactRepository by inject()


    /**
     * Holds the screen's state as LiveData. searchText decides which nested destination is shown,
     * and contactIds is read in onBackPressed to build the returned result.
     */
    class MapSearchViewModel : ViewModel() {
        val searchText = MutableLiveData<String>()
        val contactIds = MutableLiveData<List<String>>()
        val selectedPlace = MutableLiveData<Place>()
        val selectedRole = MutableLiveData<RoleModel>()
        val coordinates = MutableLiveData<HistoryItem>()
        val lastMessage = MutableLiveData<String>()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated by hand and bound with findChildViewById so each required child is checked; a
        // missing ID fails at once with a NullPointerException naming the resource.
        val view = inflater.inflate(R.layout.fragment_map_search, container, false)
        val navHostFragment =
            ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.FMS_nav_host_fragment)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.FMS_nav_host_fragment)
                )
        val searchView =
            ViewBindings.findChildViewById<SearchControl>(view, R.id.FMS_search_view)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.FMS_search_view)
                )
        val tabLayout =
            ViewBindings.findChildViewById<TabLayout>(view, R.id.FMS_tab_layout)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.FMS_tab_layout)
                )
        // Assigned before the tab setup below reads binding, since the getter would throw while
        // _binding is null.
        _binding =
            FragmentMapSearchBinding(view as ConstraintLayout, navHostFragment, searchView, tabLayout, 0)

        // Registers this fragment for the query, open, close and filter callbacks of the search
        // control.
        searchView.setSearchViewPanelListener(this)

        // Taken from the outer graph this fragment belongs to, not from the nested host inside its
        // layout.
        val currentDest = findNavController().currentDestination

        // Tabs are hidden when the search is used for picking a location
        if (currentDest?.id == R.id.selectLocationMapSearchFragment) {
            (binding.FMSTabLayout as TabLayout).visibility = View.GONE
        } else {

            (binding.FMSTabLayout as TabLayout).apply {
                setSelectedTabIndicatorColor(colorProvider.getPrimaryColor(context))
                // The order of these tabs fixes the positions that the selection listener and
                // onQueryChanged compare against: 0 locations, 1 coordinates, 2 contacts.
                addTab(newTab().also { it.setText(R.string.locations) })
                addTab(newTab().also { it.setText(R.string.coordinates) })
                addTab(newTab().also { it.setText(R.string.contacts) })


                addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        when (tab?.position) {
                            DEFAULT_MODE -> {
                                navigateIfNeeded(R.id.mapHistoryAndCategoriesFragment)
                            }

                            1 -> {
                                navigateIfNeeded(R.id.mapCoordinatesFragment)
                            }

                            2 -> {
                                // An empty or never-set query sends the contacts tab to the
                                // options screen rather than the contacts list, though
                                // navigateIfNeeded decides the final destination.
                                if (viewModel.searchText.value.isNullOrEmpty()) {
                                    navigateIfNeeded(R.id.mapSearchOptionsFragment)
                                } else {
                                    navigateIfNeeded(R.id.mapSearchContactsFragment)
                                }
                            }

                            else -> {}
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {

                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {

                    }
                })
            }
        }

        viewModel.contactIds.observe(viewLifecycleOwner) { contactIds ->
        }

        viewModel.selectedPlace.observe(viewLifecycleOwner) { selectedPlace ->
        }

        viewModel.coordinates.observe(viewLifecycleOwner) { loc ->
        }

        viewModel.selectedRole.observe(viewLifecycleOwner) { selectedPlace ->
        }

        viewModel.lastMessage.observe(viewLifecycleOwner) { selectedPlace ->
        }

        return binding.root
    }

    /**
     * Called with a picked contact ID. A null ID is ignored, and a contact that is unknown or has
     * no location shows a short toast and leaves the screen open.
     */
    fun onContactSelected(contactId: String?) {

        contactId ?: return


        contactsRepository.getContact(contactId)?.location ?: run {
            Toast.makeText(
                requireContext(),
                getString(R.string.location_not_available),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // The contact is looked up a second time for its display name, which may be null; history
        // is written before the result is handed back and the screen popped.
        mapHelper.addToHistory(contactsRepository.getContact(contactId)?.displayName, contactId = contactId)

        // Hands the chosen contact back to the previous screen
        findNavController().previousBackStackEntry?.savedStateHandle
            ?.set("MAP_SEARCH_RESULT_CONTACTS", arrayOf(contactId))

        findNavController().popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment holding views after they are destroyed; any
        // later binding access throws.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        Logger.log("MapSearchFragment", "onResume()")
    }

    /**
     * Returns the collected contactIds to the previous entry and pops only when the list is
     * non-empty; with a null or empty list nothing happens here.
     */
    override fun onBackPressed() {
        if (!viewModel.contactIds.value.isNullOrEmpty()) {
            findNavController().previousBackStackEntry?.savedStateHandle
                ?.set("MAP_SEARCH_RESULT_CONTACTS", viewModel.contactIds.value?.toTypedArray())
            findNavController().popBackStack()
        }
    }

    override fun onSearchOpened() {

    }

    override fun onSearchClosed() {

    }

    /**
     * The filter button leaves the search screen without setting any result.
     */
    override fun onFilterClicked() {
        findNavController().popBackStack()
    }

    override fun onQueryChanged(text: String?) {
        // Stored first so the branch below, and later tab selections, see the new query.
        viewModel.searchText.value = text
        // Only the contacts tab follows the query
        if ((binding.FMSTabLayout as TabLayout).selectedTabPosition == 2) {
            // For example, typing "ann" on the contacts tab expects EntitiesListFragment in the
            // nested host and navigates to mapSearchContactsFragment unless that class is already
            // shown; clearing the query expects MapSearchOptionsFragment and navigates to
            // mapHistoryAndCategoriesFragment.
            val destId =
                if (viewModel.searchText.value.isNullOrEmpty()) R.id.mapHistoryAndCategoriesFragment else R.id.mapSearchContactsFragment

            val parentDestId =
                if (viewModel.searchText.value.isNullOrEmpty()) MapSearchOptionsFragment::class.java.name else EntitiesListFragment::class.java.name

            // Navigation is skipped when the nested destination's class name already equals the
            // expected class name. The comparison is case-sensitive.
            if (!parentDestId.equals(
                    ((binding.FMSNavHostFragment as FragmentContainerView).findNavController().currentDestination
                            as? FragmentNavigator.Destination)?.className,
                    false
                )
            )
                (binding.FMSNavHostFragment as FragmentContainerView).findNavController().navigate(
                    destId,
                    null,
                    null,
                    null
                )
        }

    }

    /**
     * Opens destinationId in the nested host only when the query is empty and the nested host
     * already shows MapSearchOptionsFragment; otherwise it navigates to a destination derived from
     * the query. With an empty query, the options screen shown and tab 1 picked, it goes to
     * mapCoordinatesFragment. With an empty query and another screen shown, it goes to
     * mapHistoryAndCategoriesFragment whatever tab was picked. A non-empty query always goes to
     * mapSearchContactsFragment.
     */
    private fun navigateIfNeeded(destinationId: Int, args: Bundle? = null) {
        val parentDestId =
            if (viewModel.searchText.value.isNullOrEmpty()) MapSearchOptionsFragment::class.java.name else EntitiesListFragment::class.java.name

        if (!parentDestId.equals(
                ((binding.FMSNavHostFragment as FragmentContainerView).findNavController().currentDestination
                        as? FragmentNavigator.Destination)?.className,
                false
            ) || !viewModel.searchText.value.isNullOrEmpty()
        ) {
            val destId =
                if (viewModel.searchText.value.isNullOrEmpty()) R.id.mapHistoryAndCategoriesFragment else R.id.mapSearchContactsFragment
            (binding.FMSNavHostFragment as FragmentContainerView).findNavController()
                .navigate(destId, args, null, null)
            // Runs only when contacts was requested while the query is empty, navigating to
            // mapHistoryAndCategoriesFragment a second time.
            if (destinationId == R.id.mapSearchContactsFragment && destId != destinationId) {
                (binding.FMSNavHostFragment as FragmentContainerView).findNavController()
                    .navigate(destId, args, null, null)
            }
            return
        }

        (binding.FMSNavHostFragment as FragmentContainerView).findNavController()
            .navigate(destinationId, args, null, null)


    }

    companion object {
        /**
         * Position of the locations tab, matched in the tab selection listener.
         */
        const val DEFAULT_MODE = 0
    }
}

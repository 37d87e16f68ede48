/*
 * Hosts a list fragment under a search bar and routes the bar's events into a SearchQueryViewModel
 * held in the host activity's ViewModelStore. onCreateView reads screen mode, header, group id and
 * two flags from the arguments, binds the layout, adds EntitiesListFragment to the frame, and sets
 * this fragment as the search bar's listener. Query changes write searchQuery, closing writes
 * null, and each searchEvent triggers a back press. The binding is only valid between onCreateView
 * and onDestroyView.
 */
package com.vellerex.italk.phoneBookScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.viewbinding.ViewBindings
import com.vellerex.italk.R
import com.vellerex.italk.controls.SearchControl
import com.vellerex.italk.utils.helpers.PhoneBookListFragmentMode
import com.vellerex.italk.databinding.FragmentBookSearchListBinding
import extensions.prepareView
import com.pelberen.sdk.common.Logger
import search.SearchQueryViewModel

internal class EntitiesListSearchFragment() : Fragment(), SearchControl.Listener {
    private var binding: FragmentBookSearchListBinding? = null

    companion object {
        const val DEFAULT_VALUE = 0

    }

    private var screenMode: PhoneBookListFragmentMode? = null
    private var header: String? = null
    private var groupId: String? = null
    private var remoteSearch = false
    private var deleteSelectedUser: Boolean? = false

    /**
     * The store and factory come from the activity, so any fragment in the same activity that
     * requests SearchQueryViewModel this way shares this instance and its searchQuery.
     */
    private val viewModel = createViewModelLazy(
        SearchQueryViewModel::class,
        ViewModelStoreProvider(this),
        CreationExtrasProvider(null, this),
        ViewModelFactoryProvider(this)
    )

    override fun onSearchOpened() {
    }

    override fun onQueryChanged(query: String?) {
        viewModel.value.searchQuery.value = query
    }

    override fun onSearchClosed() {
        viewModel.value.searchQuery.value = null
    }

    /**
     * Navigates back first, then clears the query so the shared view model does not keep a stale
     * search.
     */
    override fun onFilterClicked() {
        this@EntitiesListSearchFragment.activity?.onBackPressed()
        viewModel.value.searchQuery.value = null
    }

    override fun onBackPressed2() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val args = arguments
        if (args != null) {
            // The safe cast leaves screenMode null when the key is missing or holds another type.
            screenMode = args.getSerializable("SCREEN MODE") as? PhoneBookListFragmentMode
            header = args.getString("HEADER")
            // Outside GroupMembers mode groupId is not read and keeps its current value, null
            // unless set earlier.
            if (PhoneBookListFragmentMode.GroupMembers == screenMode) {
                groupId = args.getString( "GROUP_ID")
            }
            // Keep the current values when the arguments carry no flag
            remoteSearch = args.getSerializable("REMOTE_SEARCH") as? Boolean ?: remoteSearch
            deleteSelectedUser =
                args.getSerializable("DELETE_SELECTED_USER") as? Boolean ?: deleteSelectedUser
        }
        val view = inflater.inflate(R.layout.fragment_book_search_list, container, false)
        // id tracks the view being looked up, so if the host frame is missing the error names
        // FBSL_host_fragment, and if the search view is missing it names FBSL_search_view.
        var id = R.id.FBSL_host_fragment
        val hostFragment = ViewBindings.findChildViewById<FrameLayout>(view, id)
        if (hostFragment != null) {
            id = R.id.FBSL_search_view
            val searchView = ViewBindings.findChildViewById<SearchControl>(view, id)
            if (searchView != null) {
                binding = FragmentBookSearchListBinding.bind(view)

            val fragment =
                EntitiesListFragment.newInstance(screenMode, groupId, remoteSearch, deleteSelectedUser)

            val  fragmentManager = childFragmentManager
                // After recreation the child fragment manager restores the earlier child, so
                // adding again only when the frame is empty avoids a duplicate list.
                if (fragmentManager.findFragmentById(R.id.FBSL_host_fragment) == null) {
                fragmentManager.beginTransaction()
                    .add(R.id.FBSL_host_fragment, fragment)
                    .commit()
                }

            binding!!.FBSLSearchView.searchViewPanelListener = this
            binding!!.FBSLSearchView.setHeader(header)

                val arrowBack: ImageView =
                    binding!!.FBSLSearchView.findViewById(R.id.imageViewArrowBack)!!
                arrowBack.prepareView()

                // Observed with viewLifecycleOwner, so the observer is removed when the view is
                // destroyed and is not doubled when the view is recreated.
                viewModel.value.searchEvent.observe(viewLifecycleOwner) {
                     activity?.onBackPressed()
                }
                val rootView: View = binding!!.root
                return rootView
            }
        }
        val resourceName: String = view.getResources().getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView(){
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is cleared to stop holding destroyed
        // views.
        binding = null
    }

    override fun onResume(){

        super.onResume()
        Logger.log("EntitiesListSearchFragment", "onResume()")
    }

}

/*
 * Shows the recent map searches kept by HistorySearchService and forwards the one the user taps.
 * onCreateView inflates the binding, then starts a coroutine on the fragment's lifecycleScope. The
 * coroutine reads the service's list, attaches a HistorySearchAdapter that reports clicks back to
 * this fragment, and toggles the empty-state view. A tap stores the item in an OptionsViewModel
 * owned by the grandparent fragment, which is shared with the sibling search fragments.
 */
package com.vellerex.italk.mapScreen.mapSearch.fragments

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.vellerex.italk.gui.views.adapters.HistorySearchAdapter
import com.vellerex.italk.service.models.HistorySearchItem
import kotlinx.coroutines.launch
import com.vellerex.italk.service.historySearchService.HistorySearchService
import org.koin.android.ext.android.inject
import com.vellerex.italk.databinding.FragmentMapSearchHistoryBinding
import com.pelberen.sdk.common.Logger

class MapHistorySearchFragment : Fragment(), HistorySearchAdapter.HistoryItemClickListener {

    private var binding: FragmentMapSearchHistoryBinding? = null
    /**
     * Nullable because it is assigned only inside the coroutine started in onCreateView.
     */
    private var historyAdapter: HistorySearchAdapter? = null
    private val historyServiceLazy: Lazy<HistorySearchService> = inject<HistorySearchService>()
    private val historyViewModelLazy: Lazy<ThemeColorsHelper> = inject<ThemeColorsHelper>()

    private val historySearchOptionsViewModel: MapSearchOptionsFragment.OptionsViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMapSearchHistoryBinding.inflate(inflater, container, false)

        var historyList: ArrayList<HistorySearchItem>
        // lifecycleScope runs on the main dispatcher, so the RecyclerView is touched on the UI
        // thread, and the job is cancelled when the fragment is destroyed.
        lifecycleScope.launch {
            // The recent searches that the service keeps.
            historyList = historyServiceLazy.value.historySearchArrayList
            binding!!.fragmentHistoryRv.apply {
                layoutManager = LinearLayoutManager(requireContext())
                // The also call stores the same adapter in historyAdapter, so the empty check
                // below can read its count.
                adapter = HistorySearchAdapter(historyList, this@MapHistorySearchFragment).also {
                    historyAdapter = it
                }
            }

            // The safe call makes a null adapter count as non-empty, so the empty view appears
            // only for a list of zero items.
            binding!!.emptyListView.visibility =
                if (historyAdapter?.itemCount == 0) View.VISIBLE else View.GONE

        }

        // This is set outside the coroutine, so the layout receives the helper before the view is
        // returned, whenever the list setup runs.
        binding!!.viewmodel = historyViewModelLazy.value
        return binding!!.root
    }


    override fun onResume() {
        super.onResume()
        Logger.d("MapHistorySearchFragment", "onResume()")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that the fragment does not keep the destroyed view hierarchy alive.
        binding = null
    }

    override fun onHistoryItemClick(historyItem: HistorySearchItem) {
        // The last tapped item replaces any earlier one in the shared model.
        historySearchOptionsViewModel.historyItem.value = historyItem
    }

}

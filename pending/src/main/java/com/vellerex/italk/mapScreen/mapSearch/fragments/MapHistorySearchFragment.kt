package com.vellerex.italk.mapScreen.mapSearch.fragments

import aa.ThemeColorsHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import d9.HistoryAdapter
import g9.HistoryItem
import kotlinx.coroutines.launch
import n9.HistoryServiceHolder
import org.koin.android.ext.android.inject
import w8.FragmentMapSearchHistoryBinding
import com.pelberen.sdk.common.Logger

class MapHistorySearchFragment : Fragment(), HistoryAdapter.HistorySelectionListener {

    private var binding: FragmentMapSearchHistoryBinding? = null
    private var historyAdapter: HistoryAdapter? = null
    private val historyServiceLazy: Lazy<HistoryServiceHolder> = inject<HistoryServiceHolder>()
    private val historyViewModelLazy: Lazy<ThemeColorsHelper> = inject<ThemeColorsHelper>()

    /**
     * Scoped to the grandparent fragment, so this and the categories fragment share one
     * OptionsViewModel instance.
     */
    private val historySearchOptionsViewModel: MapSearchOptionsFragment.OptionsViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMapSearchHistoryBinding.inflate(inflater, container, false)

        var historyList: List<HistoryItem>
        // The query runs in a coroutine. Until it finishes, the RecyclerView has no layout manager
        // or adapter, and the empty view keeps its layout default.
        lifecycleScope.launch {
            // Each DAO row is wrapped in a HistoryItem for the adapter.
            historyList = historyServiceLazy.value.db.historyDao().getAllHistory("").map {
                HistoryItem(it)
            }
            binding!!.fragmentHistoryRv.apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = HistoryAdapter(historyList, this@MapHistorySearchFragment).also {
                    historyAdapter = it
                }
            }

            binding!!.emptyListView.visibility =
                if (historyAdapter?.isEmpty() == true) View.VISIBLE else View.GONE

        }

        // This is set before the history load finishes, so the theme binding never waits on the
        // query.
        binding!!.viewmodel = historyViewModelLazy.value
        return binding!!.root
    }


    override fun onResume() {
        super.onResume()
        Logger.d("MapHistorySearchFragment", "onResume()")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onHistorySelected(historyItem: HistoryItem) {
        historySearchOptionsViewModel.historyViewModel.selectHistory(historyItem)
    }

}

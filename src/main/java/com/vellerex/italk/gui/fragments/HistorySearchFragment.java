/*
 * Shows the saved search history from HistorySearchManager in a vertical RecyclerView, or two
 * empty-state texts when there is nothing to show. Clicks on history items are passed on to an
 * optional registered listener. afterViews sets the layout manager first and then builds the
 * adapter.
 */
package com.vellerex.italk.gui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.gui.managers.HistorySearchManager;
import com.vellerex.italk.gui.views.adapters.HistorySearchAdapter;
import com.vellerex.italk.service.models.HistorySearchItem;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class HistorySearchFragment extends Fragment implements HistorySearchAdapter.HistoryItemClickListener {
    /**
     * Canonical class name, usable as a logging tag.
     */
    public final static String LOG_TAG = HistorySearchFragment.class.getCanonicalName();

    //region Variables

    //region Protected
    HistorySearchManager historySearchManager;
    //endregion Protected

    //region Private
    private HistorySearchFragmentListener historySearchFragmentListener;
    //endregion Private

    //region Views
    RecyclerView recyclerView;

    TextView textViewSearchHistoryEmpty;

    TextView textViewSearchHistoryWillBeHere;

    //endregion Views

    //endregion Variables

    //region Life Cycle
    public void afterViews() {
        // The RecyclerView needs this layout manager to show any rows; with defaults it lays them
        // out vertically.
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        initSearchHistoryAdapter();
    }

    //endregion Life Cycle

    //region Private Methods
    private void initSearchHistoryAdapter() {
        ArrayList<HistorySearchItem> historySearchArrayList = historySearchManager.getHistorySearchArrayList();

        // A missing RecyclerView, a null list or an empty list all show the empty state, and no
        // adapter is set.
        if (recyclerView == null || historySearchArrayList == null || historySearchArrayList.size() == 0) {
            showNoSearchResult(true);

            return;
        }

        if (historySearchArrayList != null && historySearchArrayList.size() > 0) {
            // The fragment passes itself as the adapter's click listener, so item clicks come back
            // through onHistoryItemClick.
            HistorySearchAdapter historySearchAdapter = new HistorySearchAdapter(historySearchArrayList, this);
            recyclerView.setAdapter(historySearchAdapter);

            showNoSearchResult(false);
        }
    }

    /**
     * Both empty-state texts are shown or hidden together, and a missing view is skipped.
     */
    private void showNoSearchResult(boolean isVisible) {
        if (textViewSearchHistoryEmpty != null) {
            textViewSearchHistoryEmpty.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        if (textViewSearchHistoryWillBeHere != null) {
            textViewSearchHistoryWillBeHere.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
    //endregion Private methods

    //region Public Methods

    public void setHistorySearchFragmentListener(HistorySearchFragmentListener listener) {
        // Passing null detaches the listener; clicks are then dropped.
        this.historySearchFragmentListener = listener;
    }

    //endregion Public Methods

    //region Interface Implementation

    @Override
    public void onHistoryItemClick(HistorySearchItem historySearchItem) {
        if (historySearchFragmentListener != null) {
            historySearchFragmentListener.onHistoryItemClick(historySearchItem);
        }
    }

    //region Public Interfaces

    public interface HistorySearchFragmentListener {
        /**
         * Receives the history item the user tapped.
         */
        void onHistoryItemClick(HistorySearchItem item);
    }

    //endregion Public Interfaces

    //endregion Interface Implementation
}

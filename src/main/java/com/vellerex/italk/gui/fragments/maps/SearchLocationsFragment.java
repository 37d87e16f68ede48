/*
 * Shows place search results from SearchLocationsAdapter in a RecyclerView, switches between a
 * progress bar, the list and a "no result" label, and passes a tapped Place to a registered
 * listener. filter stores the query and starts the adapter's filter. The adapter then reports the
 * result count through onLocationsResultsCountChange, which picks what to show. The view fields
 * may still be null when methods run, so UI changes are guarded by null checks, and afterViews
 * replays the stored query once views exist.
 */
package com.vellerex.italk.gui.fragments.maps;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.BaseFragment;
import com.vellerex.italk.gui.views.adapters.SearchLocationsAdapter;
import com.pelberen.sdk.models.location.Place;

public class SearchLocationsFragment extends BaseFragment implements SearchLocationsAdapter.LocationsResultsListener {

    RecyclerView placesRecyclerView;

    ProgressBar progressBar;

    TextView noResult;

    SearchLocationsAdapter mAutoCompleteAdapter;
    SearchLocationsFragmentListener mSearchLocationsFragmentListener;

    /**
     * Latest query. afterViews replays it, so a filter call made before the views and adapter
     * existed still takes effect. endSearch clears it.
     */
    String constrain = "";

    public void afterViews() {
        // The divider decoration reuses this layout manager's orientation so the separators match
        // the list direction.
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        placesRecyclerView.setLayoutManager(llm);
        mAutoCompleteAdapter.setLocationsResultsListener(this);
        placesRecyclerView.setAdapter(mAutoCompleteAdapter);
        mAutoCompleteAdapter.notifyDataSetChanged();
        placesRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),llm.getOrientation()));
        filter(constrain);
    }

    private void onLocationsLoad()
    {
        // The spinner appears only when both views exist. Before binding, filter just stores the
        // query.
        if(progressBar != null && placesRecyclerView != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void filter(String constrain) {
        onLocationsLoad();
        this.constrain = constrain;
        // With no adapter yet, the query is only remembered, for afterViews to apply.
        if(mAutoCompleteAdapter == null)
            return;
        mAutoCompleteAdapter.getFilter().filter(constrain);
    }

    public void setSearchLocationsFragmentListener(SearchLocationsFragmentListener mSearchLocationsFragmentListener) {
        this.mSearchLocationsFragmentListener = mSearchLocationsFragmentListener;
    }

    public void endSearch()
    {
        // Clears the query before filtering with "", so the count callback takes the empty-query
        // branch and hides the no-result label instead of showing it.
        constrain = "";
        if(noResult != null && progressBar != null) {
            noResult.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            filter("");
        }
    }

    @Override
    public void onLocationsResultsCountChange(int resultsCount) {

        if(progressBar != null && placesRecyclerView != null) {
            progressBar.setVisibility(View.GONE);
            // A count above zero shows the list. A zero count with query "cafe" shows the
            // address_book_no_result text followed by " cafe". A zero count with an empty query
            // hides the label.
            if(resultsCount != 0)
            {
                placesRecyclerView.setVisibility(View.VISIBLE);
                noResult.setVisibility(View.GONE);
            }
            else if (!constrain.isEmpty()){
                noResult.setVisibility(View.VISIBLE);
                noResult.setText(String.format("%s %s", getString(R.string.address_book_no_result),constrain));
            }
            else {
                noResult.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLocationsClick(Place Place) {
        // A tap is dropped if no listener has been set through setSearchLocationsFragmentListener.
        if(mSearchLocationsFragmentListener != null)
            mSearchLocationsFragmentListener.onLocationClick(Place);
    }

    public interface SearchLocationsFragmentListener{
        void onLocationClick(Place mPlace);
    }
}

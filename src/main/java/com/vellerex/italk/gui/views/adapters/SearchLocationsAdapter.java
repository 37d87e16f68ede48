/*
 * Place search runs through getFilter. filter(text) calls performFiltering on the Filter's worker
 * thread, which asks the map manager for matching places. publishResults then runs on the main
 * thread, replaces the list, redraws and reports the new count. The adapter owns places and
 * changes it only in publishResults, so rows and counts come from the last published search.
 * context and mapManager are package fields filled from outside; getPlaces is skipped while
 * mapManager is null.
 */
package com.vellerex.italk.gui.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.MapManager;
import com.pelberen.sdk.models.location.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * Place search results for the map: filtering asks the map manager for the places matching the
 * text, shows their addresses and reports the count; a tap hands the place to the listener.
 */
public class SearchLocationsAdapter extends RecyclerView.Adapter<SearchLocationsAdapter.PlaceViewHolder> implements Filterable {

    public interface LocationsResultsListener {
        void onLocationsResultsCountChange(int resultsCount);

        /**
         * Called with the place of the tapped row.
         */
        void onLocationsClick(Place place);
    }

    /**
     * Package-private so SearchLocationsAdapter_ can fill them; both are passed to getPlaces on
     * each search.
     */
    Context context;
    MapManager mapManager;

    private final ArrayList<Place> places = new ArrayList<>();
    private LocationsResultsListener locationsResultsListener;
    /**
     * Built on the first getFilter call and reused afterwards, so every search goes through the
     * same Filter.
     */
    private Filter filter;

    public void setLocationsResultsListener(LocationsResultsListener locationsResultsListener) {
        this.locationsResultsListener = locationsResultsListener;
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_search_location, parent, false);
        PlaceViewHolder holder = new PlaceViewHolder(view);
        // The position is read at tap time, so a recycled row reports its current place.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Checks places.size() because a newer search may have shrunk the list since this row
            // was laid out.
            if (locationsResultsListener != null && position != RecyclerView.NO_POSITION && position < places.size()) {
                locationsResultsListener.onLocationsClick(places.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, int position) {
        holder.textViewAddress.setText(places.get(position).getFullAddress());
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    @Override
    public Filter getFilter() {
        if (filter != null) {
            return filter;
        }
        filter = new Filter() {
            /**
             * Runs on the Filter's worker thread, where the geocoder may block.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Place> found = null;
                if (mapManager != null) {
                    // A null constraint becomes the empty string, so getPlaces never receives
                    // null.
                    found = mapManager.getPlaces(context, constraint == null ? "" : constraint.toString(), false);
                }
                // A missing map manager and a null answer both give an empty list, so
                // publishResults gets count 0 rather than null values.
                if (found == null) {
                    found = new ArrayList<>();
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is cleared before adding, so a search with no results empties it; e.g.
                // 5 places followed by a search finding 0 shows no rows and reports 0.
                places.clear();
                if (results != null && results.values != null) {
                    places.addAll((List<Place>) results.values);
                }
                // The whole list may change at once, so it is refreshed in full rather than with
                // per-item notifications.
                notifyDataSetChanged();
                if (locationsResultsListener != null) {
                    locationsResultsListener.onLocationsResultsCountChange(places.size());
                }
            }
        };
        return filter;
    }

    /**
     * One place: its full address.
     */
    static class PlaceViewHolder extends RecyclerView.ViewHolder {

        final TextView textViewAddress;

        PlaceViewHolder(View itemView) {
            super(itemView);
            textViewAddress = itemView.findViewById(R.id.textViewLocationAddress);
        }
    }
}

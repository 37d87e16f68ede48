/*
 * Shows a caller-owned list of past searches. Each row is inflated once with a click handler that
 * looks up the holder's current position, and onBindViewHolder only sets the text. The list
 * reference is kept as given, so the caller must notify the adapter after changing the list.
 */
package com.vellerex.italk.gui.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.R;
import com.vellerex.italk.service.models.HistorySearchItem;

import java.util.ArrayList;

/**
 * List of recent searches, one text per row; a tap hands that search back to the listener.
 */
public class HistorySearchAdapter extends RecyclerView.Adapter<HistorySearchAdapter.HistorySearchViewHolder> {

    public interface HistoryItemClickListener {
        void onHistoryItemClick(HistorySearchItem historySearchItem);
    }

    /**
     * May be null, which getItemCount treats as an empty list.
     */
    private final ArrayList<HistorySearchItem> historySearchItems;
    private final HistoryItemClickListener historyItemClickListener;

    public HistorySearchAdapter(ArrayList<HistorySearchItem> historySearchItems, HistoryItemClickListener historyItemClickListener) {
        this.historySearchItems = historySearchItems;
        this.historyItemClickListener = historyItemClickListener;
    }

    @Override
    public HistorySearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_history_search, parent, false);
        HistorySearchViewHolder holder = new HistorySearchViewHolder(view);
        // The position is read at tap time, so a recycled row reports its current item.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Ignores taps on a row that is being removed (NO_POSITION), or whose position lies
            // beyond a list that has since shrunk.
            if (historyItemClickListener != null && position != RecyclerView.NO_POSITION && position < getItemCount()) {
                historyItemClickListener.onHistoryItemClick(historySearchItems.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(HistorySearchViewHolder holder, int position) {
        holder.textViewHistorySearch.setText(historySearchItems.get(position).getHistorySearch());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never indexes a null list.
        return historySearchItems != null ? historySearchItems.size() : 0;
    }

    /**
     * One recent search's text.
     */
    static class HistorySearchViewHolder extends RecyclerView.ViewHolder {

        final TextView textViewHistorySearch;

        HistorySearchViewHolder(View itemView) {
            super(itemView);
            textViewHistorySearch = itemView.findViewById(R.id.textViewHistorySearch);
        }
    }
}

package com.vellerex.italk.gui.views.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common type of the PTT home grid's tiles, so one adapter can hold contacts and the add tile.
 */
public class HomePageItemViewHolder extends RecyclerView.ViewHolder {

    public HomePageItemViewHolder(View itemView) {
        super(itemView);
    }
}

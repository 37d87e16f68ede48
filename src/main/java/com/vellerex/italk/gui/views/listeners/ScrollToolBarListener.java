/*
 * A RecyclerView scroll listener whose two overrides only call the base class, so attaching it
 * adds no behaviour of its own.
 */
package com.vellerex.italk.gui.views.listeners;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollToolBarListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}

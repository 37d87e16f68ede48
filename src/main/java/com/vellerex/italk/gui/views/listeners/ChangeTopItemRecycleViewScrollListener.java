/*
 * Turns RecyclerView scroll events into a callback that fires only when the last visible item
 * position changes, so subclasses react once per change rather than on every scroll step.
 */
package com.vellerex.italk.gui.views.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ChangeTopItemRecycleViewScrollListener extends RecyclerView.OnScrollListener {

    private RecyclerView.LayoutManager layoutManager;
    /**
     * Starts at 0, so a first scroll that reports position 0 as the last visible item does not
     * trigger onLastItemChange.
     */
    private int previewLastVisibleItem;

    public ChangeTopItemRecycleViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.layoutManager;
            // RecyclerView returns NO_POSITION (-1) here when nothing is visible, which also
            // counts as a change.
            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            if (previewLastVisibleItem != lastVisibleItem) {
                onLastItemChange(lastVisibleItem);
                previewLastVisibleItem = lastVisibleItem;
            }
        }
    }

    public abstract void onLastItemChange(int position);

}

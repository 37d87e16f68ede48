package com.vellerex.italk.gui.views.holders;

import android.view.View;

import com.vellerex.italk.gui.models.UIGlobalSearchModel;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

/**
 * Global search row that heads a group of results; its text comes from its layout.
 */
public class HeaderViewHolder extends SortedListAdapter.ViewHolder<UIGlobalSearchModel> {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void performBind(UIGlobalSearchModel item) {
    }
}

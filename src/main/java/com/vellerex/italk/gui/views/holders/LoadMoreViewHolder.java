package com.vellerex.italk.gui.views.holders;

import android.view.View;

import com.vellerex.italk.gui.models.GlobalSearchHierarchyType;
import com.vellerex.italk.gui.models.UIGlobalSearchModel;
import com.vellerex.italk.gui.views.listeners.PresentableLoadMoreClickListener;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

/**
 * Global search row that asks for more results of its group. No row model names a group yet
 * (GlobalSearchHierarchyType has no values), so a tap reports a null group.
 */
public class LoadMoreViewHolder extends SortedListAdapter.ViewHolder<UIGlobalSearchModel> {

    private GlobalSearchHierarchyType hierarchyType;

    public LoadMoreViewHolder(View itemView, PresentableLoadMoreClickListener clickListener) {
        super(itemView);
        itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onLoadMore(hierarchyType);
            }
        });
    }

    @Override
    protected void performBind(UIGlobalSearchModel item) {
    }
}

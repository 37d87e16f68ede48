package com.vellerex.italk.gui.views.holders;

import android.view.View;

import com.vellerex.italk.gui.models.UiContactModel;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

/**
 * A separator row of the contact list (a model with an empty display name); it shows nothing of
 * the model.
 */
public class SeparatorViewHolder extends SortedListAdapter.ViewHolder<UiContactModel> {

    public SeparatorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void performBind(UiContactModel item) {
    }
}

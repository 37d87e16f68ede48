/*
 * Shows call-log rows using ContactsAdapter's sorting and listeners, but gives every row a
 * call_log_item layout and a CallLogViewHolder, whatever view type the parent reports.
 */
package com.vellerex.italk.gui.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.views.holders.CallLogViewHolder;
import com.vellerex.italk.gui.views.listeners.PresentableContactCheckListener;
import com.vellerex.italk.gui.views.listeners.PresentableContactClickListener;

import java.util.Comparator;

public class CallLogsAdapter extends ContactsAdapter {
    public CallLogsAdapter(Context context,
                           Comparator<UiContactModel> comparator,
                           PresentableContactClickListener presentableContactClickListener,
                           PresentableContactCheckListener presentableContactCheckListener,
                           boolean enableCheckModeByLongClick) {
        // The filter argument is null, so getFilter returns null here; the check listener is
        // stored directly on the next line because this parent constructor takes only the click
        // listener.
        super(context, comparator, presentableContactClickListener, null);
        this.presentableContactCheckListener = presentableContactCheckListener;
    }

    @Override
    protected ViewHolder<? extends UiContactModel> onCreateViewHolder(LayoutInflater layoutInflater,
                                                                      ViewGroup viewGroup, int i) {
        // The view type i is ignored, so items with an empty display name, which the parent marks
        // as type 1, still get a call-log row rather than a separator.
        ViewDataBinding dataBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.call_log_item, null, false);

        View view = dataBinding.getRoot();

        return new CallLogViewHolder(view, presentableContactClickListener, presentableContactCheckListener);
    }
}

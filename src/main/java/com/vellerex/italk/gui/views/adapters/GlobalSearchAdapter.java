/*
 * Lists global search results of mixed kinds, sorted by the given comparator. Each
 * UIGlobalSearchModel carries its own type number: getItemViewType returns it, and
 * onCreateViewHolder turns it back into a GlobalSearchViewType to choose a layout and holder.
 * Contact rows get the contact click listener, message rows the chat message listener, load-more
 * rows the load-more listener, and every other type a plain header with no listener. The three
 * listeners are fixed at construction.
 */
package com.vellerex.italk.gui.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.models.GlobalSearchViewType;
import com.vellerex.italk.gui.models.UIGlobalSearchModel;
import com.vellerex.italk.gui.views.holders.GlobalSearchContactViewHolder;
import com.vellerex.italk.gui.views.holders.HeaderViewHolder;
import com.vellerex.italk.gui.views.holders.LoadMoreViewHolder;
import com.vellerex.italk.gui.views.holders.MessageViewHolder;
import com.vellerex.italk.gui.views.listeners.PresentableChatMessageClickListener;
import com.vellerex.italk.gui.views.listeners.PresentableContactClickListener;
import com.vellerex.italk.gui.views.listeners.PresentableLoadMoreClickListener;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

import java.util.Comparator;

public class GlobalSearchAdapter extends SortedListAdapter<UIGlobalSearchModel> {
    private PresentableContactClickListener presentableContactClickListener;
    private PresentableChatMessageClickListener presentableChatMessageClickListener;
    private PresentableLoadMoreClickListener presentableLoadMoreClickListener;
    public GlobalSearchAdapter(Context context, Comparator<UIGlobalSearchModel> comparator,
                               PresentableContactClickListener presentableContactClickListener,
                               PresentableChatMessageClickListener presentableChatMessageClickListener,
                               PresentableLoadMoreClickListener presentableLoadMoreClickListener) {
        super(context, UIGlobalSearchModel.class, comparator);
        this.presentableContactClickListener = presentableContactClickListener;
        this.presentableChatMessageClickListener = presentableChatMessageClickListener;
        this.presentableLoadMoreClickListener = presentableLoadMoreClickListener;
    }

    @Override
    protected ViewHolder<? extends UIGlobalSearchModel> onCreateViewHolder(LayoutInflater layoutInflater,
                                                                           ViewGroup viewGroup, int i) {
        View view;
        ViewDataBinding dataBinding;

        // The number from getItemViewType must be one fromValue maps to a constant; contact,
        // message and loadMore have their own cases and any other constant falls to the header.
        switch (GlobalSearchViewType.fromValue(i)) {
            case contact:
                // Contact results reuse list_row_contact, the contacts list layout, inflated here
                // without data binding.
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_row_contact, viewGroup, false);

                return new GlobalSearchContactViewHolder(view, presentableContactClickListener);

            case message:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.global_search_meassage, viewGroup, false);

                return new MessageViewHolder(view, presentableChatMessageClickListener);

            case loadMore:
                // Only the load-more row is inflated through data binding; the other three use a
                // plain inflater.
                dataBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                        R.layout.global_search_load_more, viewGroup, false);

                if (dataBinding == null) {
                    return null;
                }

                view = dataBinding.getRoot();

                return new LoadMoreViewHolder(view, presentableLoadMoreClickListener);


            default:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.global_search_header, viewGroup, false);

                return new HeaderViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read from the model itself, so a header, contact or message keeps its row
        // kind wherever sorting puts it.
        return this.getItem(position).getType().get();
    }
}

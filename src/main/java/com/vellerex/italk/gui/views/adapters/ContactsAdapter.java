/*
 * Shows UiContactModel items in the order of the given comparator and exposes an optional Filter
 * through getFilter. An adapter built with a ContactActionsClickListener is in map search mode and
 * gives every row map_search_list_row_contact with a MapSearchContactViewHolder. Otherwise
 * getItemViewType marks items with an empty display name as type 1, drawn as separators, and the
 * rest as type 0, drawn as clickable contact rows wired to the click and check listeners. Holders
 * take the listener values current when they are created.
 */
package com.vellerex.italk.gui.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.views.holders.ClickableContactViewHolder;
import com.vellerex.italk.gui.views.holders.MapSearchContactViewHolder;
import com.vellerex.italk.gui.views.holders.SeparatorViewHolder;
import com.vellerex.italk.gui.views.listeners.ContactActionsClickListener;
import com.vellerex.italk.gui.views.listeners.PresentableContactCheckListener;
import com.vellerex.italk.gui.views.listeners.PresentableContactClickListener;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

import java.util.Comparator;

public class ContactsAdapter extends SortedListAdapter<UiContactModel> implements Filterable  {
    public static final int MAX_ITEMS_TO_ENABLE_ANIMATIONS = 2500;
    protected PresentableContactClickListener presentableContactClickListener;
    protected PresentableContactCheckListener presentableContactCheckListener;
    private ContactActionsClickListener contactActionsClickListener;
    protected Filter filter;

    /**
     * Set only by the ContactActionsClickListener constructor; no setter changes it, so
     * setContactActionsClickListener alone does not switch row layouts.
     */
    private boolean isMapSearchMode = false;

    public ContactsAdapter(Context context, Comparator<UiContactModel> comparator, Filter filter) {
        super(context, UiContactModel.class, comparator);

        this.filter = filter;
    }

    public ContactsAdapter(Context context, Comparator<UiContactModel> comparator,
                           ContactActionsClickListener contactActionsClickListener, Filter filter) {
        // Both listener constructors chain here first, so the base setup and filter are shared and
        // only the listener and mode differ.
        this(context, comparator, filter);

        this.contactActionsClickListener = contactActionsClickListener;
        isMapSearchMode = true;
    }

    public ContactsAdapter(Context context, Comparator<UiContactModel> comparator,
                           PresentableContactClickListener presentableContactClickListener, Filter filter) {
        this(context, comparator, filter);

        this.presentableContactClickListener = presentableContactClickListener;
    }

    /**
     * A listener set later reaches only holders created afterwards, since each holder gets the
     * reference at creation.
     */
    public void setPresentableContactClickListener(
            PresentableContactClickListener presentableContactClickListener) {
        this.presentableContactClickListener = presentableContactClickListener;
    }

    public void setPresentableContactCheckListener(
            PresentableContactCheckListener presentableContactCheckListener) {
        this.presentableContactCheckListener = presentableContactCheckListener;
    }

    public void setContactActionsClickListener(ContactActionsClickListener contactActionsClickListener) {
        this.contactActionsClickListener = contactActionsClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // An item with display name "" gives 1 and any other gives 0; getDisplayName must not
        // return null.
        return getItem(position).getDisplayName().isEmpty() ? 1 : 0;
    }

    @Override
    protected ViewHolder<? extends UiContactModel> onCreateViewHolder(LayoutInflater layoutInflater,
                                                                      ViewGroup viewGroup, int i) {
        ViewDataBinding dataBinding;
        View view;

        // Checked before the view type, so in map search mode empty-name items get a map search
        // row too, not a separator.
        if (isMapSearchMode) {
            dataBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                    R.layout.map_search_list_row_contact, viewGroup, false);

            view = dataBinding.getRoot();

            return new MapSearchContactViewHolder(view, contactActionsClickListener);
        }

        switch (i) {
            case 0: {
                // Inflated against the parent, like the other two layouts.
                dataBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                        R.layout.list_row_contact, viewGroup, false);

                view = dataBinding.getRoot();

                return new ClickableContactViewHolder(view, presentableContactClickListener,
                        presentableContactCheckListener);
            }
            // Any type other than 0 gets a separator, inflated without data binding.
            default: {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.separator, viewGroup, false);
                return new SeparatorViewHolder(view);
            }
        }
    }

    @Override
    public Filter getFilter() {
        // May be null, as for CallLogsAdapter, which passes no filter.
        return filter;
    }
}

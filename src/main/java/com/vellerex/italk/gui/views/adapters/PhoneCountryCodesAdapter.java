/*
 * SortedListAdapter keeps the country codes in the order of the caller's comparator and binds each
 * row through PhoneCountryCodeViewHolder.performBind. The holder remembers the model it is bound
 * to. Its click handler, set once when the row is created, can therefore report the code of
 * whichever country the row shows now. The filter is only handed back to callers; the adapter
 * itself never runs it.
 */
package com.vellerex.italk.gui.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.models.UIPhoneCountryCodeModel;
import com.vellerex.italk.gui.views.listeners.PhoneCountryCodesRecycleViewClickListener;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

import java.util.Comparator;

/**
 * Sorted list of country phone codes; a tap on a row reports that row's code. Filtering is
 * whatever Filter the caller supplies.
 */
public class PhoneCountryCodesAdapter extends SortedListAdapter<UIPhoneCountryCodeModel> implements Filterable {

    private final Filter filter;
    /**
     * May be null; taps are then ignored.
     */
    private final PhoneCountryCodesRecycleViewClickListener clickListener;

    public PhoneCountryCodesAdapter(Context context, Class<UIPhoneCountryCodeModel> itemClass,
                                    Comparator<UIPhoneCountryCodeModel> comparator, Filter filter,
                                    PhoneCountryCodesRecycleViewClickListener clickListener) {
        super(context, itemClass, comparator);
        this.filter = filter;
        this.clickListener = clickListener;
    }

    @Override
    protected ViewHolder<? extends UIPhoneCountryCodeModel> onCreateViewHolder(LayoutInflater layoutInflater,
                                                                               ViewGroup viewGroup, int viewType) {
        // Inflates with the parent's context rather than the supplied layoutInflater; attachToRoot
        // is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_row_phone_country_code, viewGroup, false);
        return new PhoneCountryCodeViewHolder(view);
    }

    /**
     * Null when the adapter was built with a null filter.
     */
    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * One country: its name and its "+code" prefix.
     */
    private class PhoneCountryCodeViewHolder extends ViewHolder<UIPhoneCountryCodeModel> {

        private final TextView textViewCountryName;
        private final TextView textViewCountryCode;
        /**
         * Null until the first bind, so a tap before binding reports nothing.
         */
        private UIPhoneCountryCodeModel item;

        PhoneCountryCodeViewHolder(View itemView) {
            super(itemView);
            textViewCountryName = itemView.findViewById(R.id.textViewCountryName);
            textViewCountryCode = itemView.findViewById(R.id.textViewCountryCode);
            // Reads the item bound at tap time, so recycled rows report their current code.
            itemView.setOnClickListener(view -> {
                if (clickListener != null && item != null) {
                    // Reports the bare code, without the "+" the row displays.
                    clickListener.onPhoneCountryCodeSelected(item.getCountryCode());
                }
            });
        }

        @Override
        protected void performBind(UIPhoneCountryCodeModel item) {
            this.item = item;
            textViewCountryName.setText(item.getCountryName());
            // A null code shows empty text; otherwise a code of "44" is shown as "+44".
            textViewCountryCode.setText(item.getCountryCode() != null ? "+" + item.getCountryCode() : "");
        }
    }
}

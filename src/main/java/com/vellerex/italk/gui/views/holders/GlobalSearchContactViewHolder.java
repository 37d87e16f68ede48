package com.vellerex.italk.gui.views.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.models.UICallLogModel;
import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.views.helpers.DateHelper;
import com.vellerex.italk.gui.views.listeners.PresentableContactClickListener;

/**
 * The viewholder for the global search results.
 *
 * It contains a textview, where the date of the contact event is presented.
 *
 * This viewholder supports contact models and calllog contact models.
 * Other contact models lack the date information.
 *
 */
public class GlobalSearchContactViewHolder extends ClickableContactViewHolder {

    /**
     * Textview with the date of the contact event.
     */
    private TextView textViewDate;

    /**
     * The context used to access resources.
     */
    Context context;

    /**
     * Construct this viewholder using its bound view and has click listeners assigned.
     * @param view Inflated view with this viewholder layout.
     * @param clickListener The click external listener class that is assigned to this viewholder.
     */
    public GlobalSearchContactViewHolder(View view, PresentableContactClickListener clickListener) {
        super(view, clickListener, null);

        context = view.getContext();
        //bind the date text view from the view holder associated xml to this viewholder class
        textViewDate = view.findViewById(R.id.TextViewDate);
        // The date view is always visible and stays empty for items without a date.
        textViewDate.setVisibility(View.VISIBLE);
    }

    @Override
    protected void performBind(UiContactModel item) {
        // Cleared first so a recycled row does not keep an earlier call log date.
        textViewDate.setText("");

        //make sure that the contact mode is calllog and if so, get its date
        if(item instanceof UICallLogModel)
        {
            UICallLogModel uiCallLogModel = (UICallLogModel)item;

            // Only call log models carry a date. Other models, and a null date, leave the field
            // blank.
            if(uiCallLogModel.getDate() != null)
            {
                String eventDate = DateHelper.getContactEventDisplayDate(context, uiCallLogModel.getDate());
                textViewDate.setText(eventDate);
            }
        }
        //call the super bind to bind the rest of the contact view holder widgets.
        super.performBind(item);

        //make sure the search result view is visible
        if(textViewSearchResult != null) {
            // Forced visible after super.performBind, which hides this line when no match flag is
            // set. Moving this before the super call would let it be hidden again.
            textViewSearchResult.setVisibility(View.VISIBLE);
        }
    }
}

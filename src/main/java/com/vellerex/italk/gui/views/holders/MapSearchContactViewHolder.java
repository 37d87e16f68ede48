/*
 * Adds location and actions buttons to the contact row used in map search, keeping all binding
 * from ContactViewHolder. Both buttons share one click handler, which reads the contact stored as
 * the row tag during bind and passes it to the listener chosen by the button's id.
 */
package com.vellerex.italk.gui.views.holders;

import android.view.View;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.views.listeners.ContactActionsClickListener;

public class MapSearchContactViewHolder extends ContactViewHolder implements View.OnClickListener {

    private View imageViewContactLocation;
    private View imageViewContactActions;
    private ContactActionsClickListener contactActionsClickListener;

    public MapSearchContactViewHolder(View itemView, ContactActionsClickListener contactActionsClickListener) {
        super(itemView);
        this.contactActionsClickListener = contactActionsClickListener;
        imageViewContactLocation = itemView.findViewById(R.id.imageViewContactLocation);
        // The holder listens to both buttons, and onClick tells them apart by view id.
        imageViewContactLocation.setOnClickListener(this);
        imageViewContactActions = itemView.findViewById(R.id.imageViewContactActions);
        imageViewContactActions.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (contactActionsClickListener != null) {
            // The tag is set only by performBind, so a click that comes before any bind finds no
            // contact and is ignored.
            if (itemView.getTag() instanceof UiContactModel) {
                if (v.getId() == R.id.imageViewContactActions) {
                    // The actions button leads to the push-to-talk callback, while the location
                    // button leads to the location callback.
                    contactActionsClickListener.onContactPttClick ((UiContactModel)itemView.getTag());
                }
                else if (v.getId() == R.id.imageViewContactLocation) {
                    contactActionsClickListener.onContactLocationClick ((UiContactModel)itemView.getTag());
                }
            }
        }
    }

    @Override
    protected void performBind(UiContactModel item) {
        super.performBind(item);
    }
}

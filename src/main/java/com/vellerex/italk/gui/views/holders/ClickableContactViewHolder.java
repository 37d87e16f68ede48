/*
 * Adds click, long-click and checkbox handling to a contact row and routes each event to one of
 * two listeners. The click and checkbox paths read the contact from the tag of the view that
 * fired, so that tag must hold a UiContactModel or nothing happens. In quick-action mode a row
 * click toggles the model's checked flag and mirrors it onto the checkbox; otherwise the click
 * goes on as a plain contact click. Either listener may be null, and its events are then dropped.
 */
package com.vellerex.italk.gui.views.holders;

import android.view.View;
import android.widget.CompoundButton;

import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.views.listeners.PresentableContactCheckListener;
import com.vellerex.italk.gui.views.listeners.PresentableContactClickListener;

public class ClickableContactViewHolder extends ContactViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    private PresentableContactClickListener presentableContactClickListener;
    private PresentableContactCheckListener presentableContactCheckListener;

    public ClickableContactViewHolder(View itemView, PresentableContactClickListener presentableContactClickListener, PresentableContactCheckListener presentableContactCheckListener) {
        super(itemView);
        this.presentableContactClickListener = presentableContactClickListener;
        this.presentableContactCheckListener = presentableContactCheckListener;
        // checkBox comes from the parent holder and may be null for layouts without one.
        if(checkBox != null) {
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    @Override
    protected void performBind(UiContactModel uiContactModel) {
        // Listeners are attached again after the parent binds, so each bind leaves this holder as
        // the handler.
        super.performBind(uiContactModel);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        if(checkBox != null){
            checkBox.setOnCheckedChangeListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        if(!(view.getTag() instanceof UiContactModel)){
            return;
        }
        final UiContactModel uiContactModel = (UiContactModel)view.getTag();
        if (uiContactModel.isQuickActionMode()) {
            // Toggles only on a real press with a check listener present, or when the checkbox is
            // checked and holding focus; other clicks in this mode change nothing.
            if((presentableContactCheckListener != null && view.isPressed()) || (checkBox != null && checkBox.isChecked() && view.hasFocus())) {
                uiContactModel.setChecked(!uiContactModel.isChecked());
                if (checkBox != null) {
                    checkBox.setChecked(uiContactModel.isChecked());
                }
                if (presentableContactCheckListener != null) {
                    presentableContactCheckListener.onContactChecked(uiContactModel);
                }
            }
        } else {
            if (presentableContactClickListener != null) {
                presentableContactClickListener.onContactClick(uiContactModel);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (presentableContactClickListener != null && view.getTag() instanceof UiContactModel) {
            presentableContactClickListener.onContactLongClick((UiContactModel) view.getTag(), view);
        }
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (presentableContactCheckListener != null && compoundButton.getTag() instanceof UiContactModel) {
            final UiContactModel uiContactModel = (UiContactModel) compoundButton.getTag();
            // Flips the model instead of copying b, so a user tap on an unchecked contact sets it
            // checked. A setChecked call on an unpressed, unfocused box is ignored.
            if(compoundButton.isPressed() || (compoundButton.isChecked() && compoundButton.hasFocus())){
                uiContactModel.setChecked(!uiContactModel.isChecked());
                presentableContactCheckListener.onContactChecked(uiContactModel);
            }
        }
    }
}

/*
 * Notifies when a contact entry is checked, passing that contact's UI model.
 */
package com.vellerex.italk.gui.views.listeners;

import com.vellerex.italk.gui.models.UiContactModel;

public interface PresentableContactCheckListener {

    void onContactChecked(UiContactModel contact);

}

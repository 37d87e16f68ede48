/*
 * Receives the Ptt and location action taps made on a contact entry, passing that contact's UI
 * model.
 */
package com.vellerex.italk.gui.views.listeners;

import com.vellerex.italk.gui.models.UiContactModel;

public interface ContactActionsClickListener {
    void onContactPttClick(UiContactModel contact);

    void onContactLocationClick(UiContactModel contact);
}

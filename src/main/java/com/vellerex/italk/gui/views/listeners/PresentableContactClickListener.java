/*
 * Receives taps and long taps on a contact entry; long taps also pass the tapped view.
 */
package com.vellerex.italk.gui.views.listeners;

import android.view.View;

import com.vellerex.italk.gui.models.UiContactModel;

public interface PresentableContactClickListener {

    void onContactClick(UiContactModel contact);

    void onContactLongClick(UiContactModel contact, View contactView);
}

/*
 * Receives taps and long taps on home contacts, plus taps on the entry for adding a home contact.
 */
package com.vellerex.italk.gui.views.listeners;

import android.view.View;

import com.vellerex.italk.gui.models.HomeContact;

public interface PttHomeClickListener {

    void onHomeContactClick(HomeContact contact);

    void onHomeContactLongClick(HomeContact contact, View contactView);

    void onAddHomeContactClick();
}

package com.vellerex.italk.gui.views.holders;

import android.view.View;

/**
 * The "add contact" tile of the PTT home grid; the adapter sets its click on the whole tile.
 */
public class HomePageAddContactViewHolder extends HomePageItemViewHolder {

    public HomePageAddContactViewHolder(View itemView) {
        super(itemView);
    }
}

package com.vellerex.italk.gui.models;

/**
 * The tile that adds a contact to the pinned row.
 */
public class HomeAddContact extends HomeItem {

    @Override
    public PttHomeType getType() {
        return PttHomeType.addContact;
    }
}

package com.vellerex.italk.gui.models;

/**
 * Which setting a contact is being picked for: the default reply group or the focus-mode contact.
 */
public enum SelectedContactType {
    defaultGroup, focusMode
}

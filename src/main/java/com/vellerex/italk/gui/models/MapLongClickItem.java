/*
 * Pairs a display label with a marker menu action for a map long-click menu. toString returns the
 * label, so a list view that renders items with toString shows it.
 */
package com.vellerex.italk.gui.models;

public class MapLongClickItem {
    String item;
    MarkerMenuItem id;

    public MapLongClickItem(String item, MarkerMenuItem id) {
        this.item = item;
        this.id = id;
    }

    public MarkerMenuItem getId() {
        return id;
    }

    public enum MarkerMenuItem {
        MUTE, TEXT_USER, SHARE_LOCATION, FOCUS, OPEN_USER, NAVIGATE
    }

    @Override
    public String toString() {
        return item;
    }
}

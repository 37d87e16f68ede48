/*
 * Lets other views switch the toolbar's scrolling behaviour on and off.
 */
package com.vellerex.italk.gui.views.listeners;

public interface CollapsedToolBarBehaviorListener {
    void turnOnToolbarScrolling();
    void turnOffToolbarScrolling();
}

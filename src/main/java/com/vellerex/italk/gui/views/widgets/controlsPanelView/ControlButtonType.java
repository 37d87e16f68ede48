/*
 * Button types; their declaration order sets their order within the panel.
 */
package com.vellerex.italk.gui.views.widgets.controlsPanelView;

public enum ControlButtonType {
    NONE,
    PTT,
    CHAT,
    MAP,
    VIDEO
}

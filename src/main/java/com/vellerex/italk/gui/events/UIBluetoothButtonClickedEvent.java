/*
 * Holds one BluetoothButton in a final field, fixed at construction, for any receiver that reads
 * it through the getter.
 */
package com.vellerex.italk.gui.events;

import com.vellerex.italk.gui.models.BluetoothButton;

public class UIBluetoothButtonClickedEvent {

    private final BluetoothButton button;

    public UIBluetoothButtonClickedEvent(BluetoothButton button) {
        this.button = button;
    }

    public BluetoothButton getButton() {
        return button;
    }

}

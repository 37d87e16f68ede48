package com.vellerex.italk.gui.models;

/**
 * A button of a Bluetooth accessory that the app reacts to. No button is named by the code yet.
 */
public enum BluetoothButton {
}

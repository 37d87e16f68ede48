package com.pelberen.sdk.receivers.events;

/**
 * The cellular call state, one of the {@code TelephonyManager.CALL_STATE_*} values.
 */
public class CellularCallStateChangedEvent {

    private final int cellularCallState;

    public CellularCallStateChangedEvent(int cellularCallState) {
        this.cellularCallState = cellularCallState;
    }

    public int getCellularCallState() {
        return cellularCallState;
    }
}

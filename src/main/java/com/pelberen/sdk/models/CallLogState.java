package com.pelberen.sdk.models;

/**
 * Direction and outcome of a call log entry. Stored in the call log database as an integer.
 */
public enum CallLogState {
    Incoming,
    Outgoing,
    Busy_Incoming,
    Busy_Outgoing,
    Idle_Outgoing,
    Chat_Error;

    /** True for both busy states; null is false. */
    public static boolean isBusy(CallLogState state) {
        return state == Busy_Incoming || state == Busy_Outgoing;
    }
}

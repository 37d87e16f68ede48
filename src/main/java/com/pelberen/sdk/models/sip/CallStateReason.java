package com.pelberen.sdk.models.sip;

/**
 * Why a call or PTT session changed state, as reported by the server.
 */
public enum CallStateReason {
    Unavailable,
    Temporarily_Unavailable,
    UserNotFound,
    DeclinedCallRejected,
    Silent,
    Finish_Because_Max_Time
}

package com.pelberen.sdk.models;

/**
 * What a call log entry records. Stored in the call log database as an integer.
 */
public enum CallLogAction {
    PTT,
    PTV,
    Message,
    Emergency
}

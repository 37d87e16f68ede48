package com.pelberen.sdk.models;

/**
 * State of the local push-to-talk button and its outgoing call. The Java screens name the failure
 * and alert states Failed, FailedContactNotified, PriorityOverrideAlert, ContactBusy and
 * UnlockPTTButton; the newer Kotlin screens name them Error, Idle, Interrupted, Busy and Locked.
 */
public enum PttState {
    None,
    Pending,
    Active,
    Locked,
    Busy,
    Error,
    Idle,
    Interrupted,
    Disable,
    Emergency,
    Failed,
    FailedContactNotified,
    UnlockPTTButton,
    PriorityOverrideAlert,
    ContactBusy
}

package com.pelberen.sdk.models.contacts;

/**
 * What pressing PTT on a bot does instead of talking. toString gives the lower-case name that
 * callers compare a contact's pushToAction string with.
 */
public enum PushToAction {
    scan,
    alert
}
